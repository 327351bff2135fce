package com.calnelor.ultraman.config.stratregy.impl;

import com.calnelor.ultraman.config.ConfigNode;
import com.calnelor.ultraman.config.stratregy.ConfigInitStrategy;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class FallbackableStrategy implements ConfigInitStrategy {

    private List<ConfigInitStrategy> strategies = new LinkedList<>();

    public FallbackableStrategy(List<ConfigInitStrategy> strategies) {
        this.strategies.addAll(strategies);
    }


    @Override
    public CompletableFuture<List<ConfigNode>> init() {
        // Only the first strategy is ever run, and its future is returned as is; later ones do not
        // act as fallbacks. With no strategies, an already completed empty list is returned.
        return strategies.stream().map(ConfigInitStrategy::init).findFirst().orElseGet(() -> CompletableFuture.completedFuture(Collections.emptyList()));
    }
}
