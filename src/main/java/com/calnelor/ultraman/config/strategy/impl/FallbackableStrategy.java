package com.calnelor.ultraman.config.strategy.impl;

import com.calnelor.ultraman.config.ConfigNode;
import com.calnelor.ultraman.config.strategy.ConfigInitStrategy;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class FallbackableStrategy implements ConfigInitStrategy {

    private List<ConfigInitStrategy> strategies = new LinkedList<>();

    public FallbackableStrategy(List<ConfigInitStrategy> strategies) {
        // Copies the entries, so later changes to the caller's list are not seen.
        this.strategies.addAll(strategies);
    }

    @Override
    public CompletableFuture<List<ConfigNode>> init() {
        // The stream is lazy, so only the first strategy's init runs; a failed future does not
        // fall through to the next one.
        return strategies.stream().map(ConfigInitStrategy::init)
                .findFirst()
                .orElseGet(() -> CompletableFuture.completedFuture(Collections.emptyList()));
    }
}
