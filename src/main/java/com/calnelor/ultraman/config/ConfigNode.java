/*
 * Config node contract: an id, a type, a payload, and a diff of that payload against an earlier
 * one.
 */
package com.calnelor.ultraman.config;

import java.io.Serializable;

public interface ConfigNode<T,R> extends Serializable {

    String id();

    String type();

    R diff(T origin);

    DifferResult diffWithResult(T origin);

    /**
     * get origin config
     */
    T getOrigin();

}
