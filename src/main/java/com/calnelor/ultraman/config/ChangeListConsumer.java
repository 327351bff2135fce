/*
 * Callback that receives one change list for a config node.
 */
package com.calnelor.ultraman.config;

import com.calnelor.ultraman.config.event.ChangeList;

@FunctionalInterface
public interface ChangeListConsumer<T extends ConfigNode> {
    void accept(ChangeList<T> changeList);
}
