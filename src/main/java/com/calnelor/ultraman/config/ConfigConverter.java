/*
 * Maps one raw source value to a config node for storage.
 */
package com.calnelor.ultraman.config;

@FunctionalInterface
public interface ConfigConverter<T, R extends ConfigNode> {
    R convert(T t);
}
