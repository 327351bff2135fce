package com.calnelor.ultraman.config.strategy.impl;

import com.calnelor.ultraman.config.ConfigNode;
import com.calnelor.ultraman.config.strategy.ConfigInitStrategy;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class FallbackableStrategyTest {

    @Test
    public void givesTheFirstStrategysFutureOrAnEmptyList() {
        CompletableFuture<List<ConfigNode>> first = new CompletableFuture<>();
        ConfigInitStrategy firstStrategy = () -> first;
        ConfigInitStrategy secondStrategy = () -> {
            throw new AssertionError("only the first strategy runs");
        };
        assertSame(first, new FallbackableStrategy(Arrays.asList(firstStrategy, secondStrategy)).init());

        CompletableFuture<List<ConfigNode>> none = new FallbackableStrategy(Collections.emptyList()).init();
        assertTrue(none.isDone() && none.join().isEmpty());
    }
}
