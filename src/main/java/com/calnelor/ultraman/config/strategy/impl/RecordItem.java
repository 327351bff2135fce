package com.calnelor.ultraman.config.strategy.impl;

import com.calnelor.ultraman.config.ConfigNode;

/**
 * One fed node with the epoch second it was fed at; written as JSON to the history file.
 */
public class RecordItem {
    private ConfigNode configNode;

    private Long timestamp;

    /**
     * One item per accepted node: two valid feeds give two items, an unparsable one none.
     */
    public RecordItem(ConfigNode configNode, Long timestamp) {
        this.configNode = configNode;
        this.timestamp = timestamp;
    }

    public ConfigNode getConfigNode() {
        return configNode;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
