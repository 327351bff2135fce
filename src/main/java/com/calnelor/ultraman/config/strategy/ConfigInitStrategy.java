/*
 * Supplies the initial configuration nodes asynchronously, as a future of a list.
 */
package com.calnelor.ultraman.config.strategy;

import com.calnelor.ultraman.config.ConfigNode;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public interface ConfigInitStrategy<T> {

    CompletableFuture<List<ConfigNode>> init();
}
