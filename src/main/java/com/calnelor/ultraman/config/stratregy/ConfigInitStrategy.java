/*
 * Contract for loading the initial configuration nodes, delivered asynchronously through a future.
 */
package com.calnelor.ultraman.config.stratregy;

import com.calnelor.ultraman.config.ConfigNode;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public interface ConfigInitStrategy<T> {



    CompletableFuture<List<ConfigNode>> init();


}
