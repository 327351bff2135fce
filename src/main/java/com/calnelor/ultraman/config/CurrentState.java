/*
 * Pairs the change lists and the history records a storage keeps per string key;
 * ConfigurationStorage.getCurrentState returns it.
 */
package com.calnelor.ultraman.config;

import com.calnelor.ultraman.config.event.ChangeList;
import com.calnelor.ultraman.config.strategy.impl.RecordItem;

import java.util.List;
import java.util.Map;

public class CurrentState {
    Map<String, List<ChangeList>> currentChangeList;
    Map<String, List<RecordItem>> historyRecords;

    /**
     * Keeps the given maps by reference, so later changes to them show through the getters.
     */
    public CurrentState(Map<String, List<ChangeList>> currentChangeList, Map<String, List<RecordItem>> historyRecords) {
        this.currentChangeList = currentChangeList;
        this.historyRecords = historyRecords;
    }

    public Map<String, List<ChangeList>> getCurrentChangeList() {
        return currentChangeList;
    }

    public Map<String, List<RecordItem>> getHistoryRecords() {
        return historyRecords;
    }
}
