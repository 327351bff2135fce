/*
 * Decides whether an incoming node should be dropped, given the stored one.
 */
package com.calnelor.ultraman.config.strategy;

import com.calnelor.ultraman.config.ConfigNode;

public interface DiscardStrategy {

    boolean test(ConfigNode origin, ConfigNode src);
}
