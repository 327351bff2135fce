/*
 * Holds configuration state in concurrent maps: per id, a two-slot ring buffer whose current slot
 * holds the active node, and per type-qualified key, lists of change lists and history records.
 * getCurrentConfigNode creates a slot on first use, updateCurrentConfigNode writes the next slot
 * and advances to it, and isDiscardConfigs lets the discard strategy compare the stored node with
 * an incoming one. getCurrentState exposes read-only views of the change lists and history.
 */
package com.calnelor.ultraman.config.storage.impl;

import com.calnelor.ultraman.config.ConfigNode;
import com.calnelor.ultraman.config.CurrentState;
import com.calnelor.ultraman.config.EventStrategy;
import com.calnelor.ultraman.config.buffer.RingBuffer;
import com.calnelor.ultraman.config.event.ChangeList;
import com.calnelor.ultraman.config.storage.ConfigurationStorage;
import com.calnelor.ultraman.config.strategy.DiscardStrategy;
import com.calnelor.ultraman.config.strategy.impl.RecordItem;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultInMemoryConfigurationStorage<T, R, C extends ConfigNode<T, R>> implements ConfigurationStorage<C> {

    Logger logger = LoggerFactory.getLogger(ConfigurationStorage.class);

    //current configNode state
    private Map<String, RingBuffer<ConfigNode<T, R>>> currentStateMap;
    //changed list from origin configStore.changed.

    private Map<String, List<ChangeList<C>>> eventSourcing;

    private Map<String, List<RecordItem>> historyRecords;

    private EventStrategy<R> eventStrategy;

    private DiscardStrategy discardStrategy;


    /**
     * Leaves discardStrategy null, so isDiscardConfigs then returns false for every node.
     */
    public DefaultInMemoryConfigurationStorage(EventStrategy<R> eventStrategy) {
        this.currentStateMap = new ConcurrentHashMap<>();
        this.eventSourcing = new ConcurrentHashMap<>();
        this.historyRecords = new ConcurrentHashMap<>();
        this.eventStrategy = eventStrategy;

    }

    public DefaultInMemoryConfigurationStorage(EventStrategy<R> eventStrategy, DiscardStrategy discardStrategy) {
        this.currentStateMap = new ConcurrentHashMap<>();
        this.eventSourcing = new ConcurrentHashMap<>();
        this.historyRecords = new ConcurrentHashMap<>();
        this.eventStrategy = eventStrategy;
        this.discardStrategy = discardStrategy;
    }

    @Override
    public ConfigNode<T, R> getCurrentConfigNode(String id) {


        RingBuffer<ConfigNode<T, R>> configNodeRingBuffer = currentStateMap.get(id);

        if (configNodeRingBuffer == null) {

            logger.info("Init slot for {}", id);

            // Size 2 gives one current slot plus the next slot that updateCurrentConfigNode writes
            // into.
            configNodeRingBuffer = new RingBuffer<ConfigNode<T, R>>(2, () -> {
                return null;
            });

            // putIfAbsent followed by a fresh get means that when two threads race, both end up
            // using the buffer that was stored first.
            RingBuffer<ConfigNode<T, R>> previous = currentStateMap.putIfAbsent(id, configNodeRingBuffer);

            logger.debug("preveiw:{}, {}", id, previous);

            configNodeRingBuffer = currentStateMap.get(id);

            logger.debug("current:{}, {}", id, configNodeRingBuffer);

        }

        return configNodeRingBuffer.getCurrent().getObject();

    }

    @Override
    public boolean isDiscardConfigs(ConfigNode configNode) {
        if (discardStrategy == null) return false;
        if (configNode == null) return false;
        String id = configNode.id();
        // The lookup key is type, a dash and the id, for example db-main, so the stored node is
        // read from the slot updated under that exact key.
        String realId = configNode.type() + "-" + id;
        boolean isDiscard = discardStrategy.test(getCurrentConfigNode(realId), configNode);
        if (isDiscard) {
            logger.debug("Discard configNode: " + configNode + " with Strategy: " + discardStrategy);
        }
        return isDiscard;
    }

    @Override
    public List<ChangeList<C>> rebuild() {
        logger.debug("Do Nothing when rebuild from Memory");
        return Collections.emptyList();
    }


    @Override
    public EventStrategy getEventStrategy() {
        return eventStrategy;
    }

    @Override
    public void appendHistory(String id, RecordItem recordItem) {
        String type = recordItem.getConfigNode().type();
        String realId = type + ":" + id;
        List<RecordItem> recordItems = historyRecords.get(realId);
        // Same create-then-reread pattern as the ring buffer slot, so concurrent first appends for
        // one key add to a single list.
        if (recordItems == null) {
            recordItems = new LinkedList<>();
            historyRecords.putIfAbsent(realId, recordItems);
        }
        recordItems = historyRecords.get(realId);
        recordItems.add(recordItem);
    }

    @Override
    public void appendChangeList(String id, ChangeList<C> changeList) {
        String realId = changeList.getType() + ":" + id;
        List<ChangeList<C>> changeLists = eventSourcing.get(realId);
        if (changeLists == null) {
            changeLists = new LinkedList<>();
            eventSourcing.putIfAbsent(realId, changeLists);
        }
        changeLists = eventSourcing.get(realId);
        changeLists.add(changeList);
    }

    @Override
    public void updateCurrentConfigNode(String id, C configNode) {
        // Called only to create the slot when the id is new, so the following get cannot return
        // null.
        getCurrentConfigNode(id);
        RingBuffer<ConfigNode<T, R>> configNodeRingBuffer = currentStateMap.get(id);
        // The new node is stored in the next slot before the buffer advances, so the current slot
        // switches to it only once it is set.
        configNodeRingBuffer.getCurrent().next().setObject(configNode);
        configNodeRingBuffer.moveNext();
    }

    @Override
    public ConfigNode getRawConfigNode(String id) {
        return getCurrentConfigNode(id);
    }

    @Override
    public CurrentState getCurrentState() {
        // The maps are wrapped, not copied, so later appends show through these views and the
        // inner lists stay mutable.
        return new CurrentState(
                Collections.unmodifiableMap((Map) eventSourcing),
                Collections.unmodifiableMap(historyRecords)
        );
    }
}
