/*
 * Turns a diff result into the set of config events to report.
 */
package com.calnelor.ultraman.config;

import com.calnelor.ultraman.config.event.ConfigEvent;

import java.util.Set;

public interface EventStrategy<T> {
    Set<ConfigEvent> emit(T t);
}
