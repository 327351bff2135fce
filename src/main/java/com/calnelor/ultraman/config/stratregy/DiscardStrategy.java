package com.calnelor.ultraman.config.stratregy;

import com.calnelor.ultraman.config.ConfigNode;

/**
 * Decides whether an incoming node should replace the one already held.
 */
public interface DiscardStrategy {

    /**
     * true to discard false to update
     */
    boolean test(ConfigNode origin, ConfigNode src);

}
