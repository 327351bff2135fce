/*
 * Turns a JSON Patch style diff into a set of config events. The diff is an array of operations,
 * each with op, path and, for add and replace, a value field. Each operation becomes one event
 * keyed by its path. If reading the diff throws, the error is logged and the events gathered so
 * far are returned.
 */
package com.calnelor.ultraman.config.strategy.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.calnelor.ultraman.config.EventStrategy;
import com.calnelor.ultraman.config.event.ConfigAddEvent;
import com.calnelor.ultraman.config.event.ConfigDeleteEvent;
import com.calnelor.ultraman.config.event.ConfigEvent;
import com.calnelor.ultraman.config.event.ConfigUpdateEvent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultJsonEventStrategy implements EventStrategy<JsonNode> {

    /**
     * Named after the EventStrategy interface, so these errors are logged under that category.
     */
    Logger logger = LoggerFactory.getLogger(EventStrategy.class);

    @Override
    public Set<ConfigEvent> emit(JsonNode diff) {
        Set<ConfigEvent> sets = new HashSet<>();
        try {
            // A diff that is not an array throws ClassCastException here, is caught below, and
            // yields an empty set.
            ArrayNode diffArray = (ArrayNode)diff;
            Iterator<JsonNode> iterator = diffArray.iterator();
            while (iterator.hasNext()) {
                JsonNode node = iterator.next();
                // A missing op or path makes get return null and throws NullPointerException,
                // which ends the loop and keeps only the earlier events.
                String op = node.get("op").asText();
                String path = node.get("path").asText();

                //todo discuss : distinguish add and update?
                if ("replace".equalsIgnoreCase(op) || "add".equalsIgnoreCase(op)) {
                    // Both add and replace carry a string payload: a scalar's text, or the JSON of
                    // an object or array.
                    String value = node.get("value").isContainerNode() ? node.get("value").toString() : node.get("value").asText();
                    if ("replace".equalsIgnoreCase(op)) {
                        sets.add(new ConfigUpdateEvent(
                                path,
                                value
                        ));
                        continue;
                    }

                    if ("add".equalsIgnoreCase(op)) {
                        sets.add(new ConfigAddEvent(
                                path,
                                value
                        ));
                        continue;
                    }
                } else {
                    // Any other op, such as remove, move, copy or test, yields a delete event
                    // carrying only the path.
                    sets.add(new ConfigDeleteEvent(
                            path
                    ));
                }
            }
        }catch (Exception ex) {
            logger.error("{}", ex);
        }
        return sets;
    }
}
