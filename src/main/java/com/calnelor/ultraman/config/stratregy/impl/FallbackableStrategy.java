package com.calnelor.ultraman.config.stratregy.impl;

import com.calnelor.ultraman.config.ConfigNode;
import com.calnelor.ultraman.config.stratregy.ConfigInitStrategy;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public class FallbackableStrategy implements ConfigInitStrategy {

    private List<ConfigInitStrategy> strategies = new LinkedList<>();

    public FallbackableStrategy(List<ConfigInitStrategy> strategies) {
        this.strategies.addAll(strategies);
    }


    @Override
    public CompletableFuture<List<ConfigNode>> init() {
        // Each strategy runs only when those before it gave null or failed; when none gives a list,
        // the last failure is kept, or an already completed empty list is returned.
        return strategies.stream().reduce(CompletableFuture.<List<ConfigNode>>completedFuture(null), (previous, strategy) -> previous.handle((nodes, ex) -> nodes != null ? previous : Optional.ofNullable(strategy.init()).orElse(previous)).thenCompose(next -> next), (first, second) -> first).thenApply(nodes -> nodes == null ? Collections.<ConfigNode>emptyList() : nodes);
    }
}
