/*
 * Initial-load strategy whose init returns null instead of a future, so it supplies no nodes.
 */
package com.calnelor.ultraman.config.stratregy.impl;

import com.calnelor.ultraman.config.ConfigNode;
import com.calnelor.ultraman.config.stratregy.ConfigInitStrategy;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public class DefaultExternalConfigInitStrategy implements ConfigInitStrategy {




    @Override
    public CompletableFuture<List<ConfigNode>> init() {
        return null;
    }
}
