/*
 * Converts a JSON Patch style array of operations into configuration events: replace becomes an
 * update, add becomes an add, and every other op becomes a delete, each keyed by the operation's
 * path.
 */
package com.calnelor.ultraman.config.stratregy.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.calnelor.ultraman.config.EventStratregy;
import com.calnelor.ultraman.config.event.ConfigAddEvent;
import com.calnelor.ultraman.config.event.ConfigDeleteEvent;
import com.calnelor.ultraman.config.event.ConfigEvent;
import com.calnelor.ultraman.config.event.ConfigUpdateEvent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultJsonEventStrategy implements EventStratregy<JsonNode> {

    Logger logger = LoggerFactory.getLogger(EventStratregy.class);

    public DefaultJsonEventStrategy() {

    }

    @Override
    public Set<ConfigEvent> emit(JsonNode diff) {
        Set<ConfigEvent> sets = new HashSet<>();
        //only support arrayNode
        try {
            // A non-array input throws ClassCastException here, which is caught below, so the
            // result is an empty set.
            ArrayNode diffArray = (ArrayNode) diff;
            Iterator<JsonNode> iterator = diffArray.iterator();
            while (iterator.hasNext()) {
                JsonNode node = iterator.next();
                String op = node.get("op").asText();
                String path = node.get("path").asText();
                if ("replace".equalsIgnoreCase(op) || "add".equalsIgnoreCase(op)) {
                    // Object or array values are kept as their JSON text and scalars as plain
                    // text, so {"a":1} stays JSON while the number 5 becomes "5".
                    String value = node.get("value").isContainerNode() ? node.get("value").toString() : node.get("value").asText();
                    if ("replace".equalsIgnoreCase(op)) {
                        sets.add(new ConfigUpdateEvent(path, value));
                    } else {
                        sets.add(new ConfigAddEvent(path, value));
                    }
                } else {
                    sets.add(new ConfigDeleteEvent(path));
                }
            }
        } catch (Exception ex) {
            // Any failure, such as an entry missing op or path, is logged, and the events
            // collected before it are still returned.
            logger.error("{}", ex);
        }
        return sets;
    }
}
