/*
 * Checks that FallbackableStrategy tries its strategies in order and completes with the first list
 * it gets, running nothing after that. When no strategy gives a list, the result completes
 * exceptionally; with no strategies, it completes with an empty list. The strategy in the older
 * stratregy package is checked the same way.
 */
package com.calnelor.ultraman.config.strategy.impl;

import com.calnelor.ultraman.config.ConfigNode;
import com.calnelor.ultraman.config.strategy.ConfigInitStrategy;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class FallbackableStrategyTest {
    private final List<ConfigNode> nodes = new ArrayList<>();

    /**
     * Each test completes this shared future exceptionally before any strategy returns it.
     */
    private final CompletableFuture<List<ConfigNode>> failed = new CompletableFuture<>();

    @Test
    public void fallsBackPastNullAndFailedStrategiesToTheFirstList() {
        failed.completeExceptionally(new IllegalStateException("down"));
        ConfigInitStrategy failing = () -> failed;
        ConfigInitStrategy giving = () -> CompletableFuture.completedFuture(nodes);
        ConfigInitStrategy notRun = () -> {
            throw new AssertionError("a strategy after the first list runs");
        };
        // The default external strategy and the failing one are passed over, the very list
        // instance from giving is returned, and notRun would throw if it were called.
        assertSame(nodes, new FallbackableStrategy(Arrays.asList(new DefaultExternalConfigInitStrategy(), failing, giving, notRun))
                .init().join());
        // When no strategy gives a list, the combined future completes exceptionally rather than
        // with an empty list.
        assertTrue(new FallbackableStrategy(Arrays.asList(new DefaultExternalConfigInitStrategy(), failing)).init()
                .isCompletedExceptionally());

        // With no strategies at all, the future is already done and holds an empty list.
        CompletableFuture<List<ConfigNode>> none = new FallbackableStrategy(Collections.emptyList()).init();
        assertTrue(none.isDone() && none.join().isEmpty());
    }

    @Test
    public void theOlderStrategyFallsBackToo() {
        failed.completeExceptionally(new IllegalStateException("down"));
        com.calnelor.ultraman.config.stratregy.ConfigInitStrategy failing = () -> failed;
        com.calnelor.ultraman.config.stratregy.ConfigInitStrategy giving = () -> CompletableFuture.completedFuture(nodes);
        assertSame(nodes, new com.calnelor.ultraman.config.stratregy.impl.FallbackableStrategy(Arrays.asList(
                new com.calnelor.ultraman.config.stratregy.impl.DefaultExternalConfigInitStrategy(), failing, giving))
                .init().join());
    }
}
