/*
 * Contract that turns a change description into a set of configuration events.
 */
package com.calnelor.ultraman.config;

import com.calnelor.ultraman.config.event.ConfigEvent;

import java.util.Set;

public interface EventStratregy<T> {


    Set<ConfigEvent> emit(T t);

}
