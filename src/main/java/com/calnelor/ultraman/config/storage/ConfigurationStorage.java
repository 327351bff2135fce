/*
 * Storage contract that turns incoming config nodes into change lists while keeping history,
 * change lists and the latest node per key. The default feed and feedOne do the diffing.
 * Implementers supply the discard rule, the event strategy and the per-key stores that feedOne
 * calls in a fixed order.
 */
package com.calnelor.ultraman.config.storage;

import com.calnelor.ultraman.config.ConfigNode;
import com.calnelor.ultraman.config.CurrentState;
import com.calnelor.ultraman.config.EventStrategy;
import com.calnelor.ultraman.config.event.ChangeList;
import com.calnelor.ultraman.config.event.ConfigEvent;
import com.calnelor.ultraman.config.strategy.impl.RecordItem;

import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public interface ConfigurationStorage<C extends ConfigNode> {


    boolean isDiscardConfigs(ConfigNode configNode);

    /**
     * 依据当前保存的history重建changeList
     */
    List<ChangeList<C>> rebuild();

    /**
     * Runs on a parallel stream, so the store methods may be called on several threads at once.
     * Results keep input order and discarded nodes are dropped; for example, three inputs with one
     * discarded return two change lists.
     */
    default List<ChangeList<C>> feed(Collection<C> configNodes){
        return configNodes.stream().parallel()
                .map(this::feedOne)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Returns null when the node is discarded, and then nothing is recorded.
     */
    default ChangeList<C> feedOne(ConfigNode configNode){
        if(isDiscardConfigs(configNode)) {
            return null;
        }
        // Epoch seconds of the current instant for the record time, whatever the default zone.
        Long currentTimestamp = Instant.now().getEpochSecond();
        RecordItem record = new RecordItem(
                configNode, currentTimestamp);
        ConfigNode currentConfigNode = record.getConfigNode();
        String id = record.getConfigNode().id();
        // Every store is keyed by type and id; for example, type "route" and id "42" give
        // "route-42".
        String realId = configNode.type() + "-" + id;
        // History is appended first. The previous node is then read by realId before
        // updateCurrentConfigNode replaces it, so the diff runs against the last stored tree, or
        // against null when there is none. Reading after the update would diff the node against
        // itself and emit no events.
        appendHistory(realId, record);
        //获取原来的节点
        ConfigNode originConfigNode = getCurrentConfigNode(realId);
        //获取更新事件列表
        Set<ConfigEvent> events = getEventStrategy()
                .emit(currentConfigNode.diff(
                        Optional.ofNullable(originConfigNode).map(x -> x.getOrigin()).orElse(null)
                ));

        // The change list is stored under realId, and only then does the new node become current
        // for the next feed of that key.
        ChangeList<C> changeList = new ChangeList<C>(
                realId, configNode.type(), (C)originConfigNode, (C)currentConfigNode, events);
        appendChangeList(realId, changeList);
        updateCurrentConfigNode(realId, (C)configNode);
        return changeList;
    }

    /**
     * 获取事件处理策略
     */
    EventStrategy<Object> getEventStrategy();

    ConfigNode getCurrentConfigNode(String id);
    void appendChangeList(String realId, ChangeList<C> changeList);
    void appendHistory(String realId, RecordItem record);
    void updateCurrentConfigNode(String realId, C node);
    ConfigNode getRawConfigNode(String id);
    CurrentState getCurrentState();
}
