/*
 * Config init strategy that supplies no future: init returns null, which callers must handle
 * before composing on it.
 */
package com.calnelor.ultraman.config.strategy.impl;

import com.calnelor.ultraman.config.ConfigNode;
import com.calnelor.ultraman.config.strategy.ConfigInitStrategy;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public class DefaultExternalConfigInitStrategy implements ConfigInitStrategy {

    @Override
    public CompletableFuture<List<ConfigNode>> init() {
        return null;
    }
}
