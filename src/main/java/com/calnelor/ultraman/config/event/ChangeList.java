/*
 * Serializable record of one config update: the storage key, the node type, the previous and new
 * nodes, the events derived from their diff, and a timestamp. Storage builds it in feedOne.
 * Jackson rebuilds it through the annotated six-argument constructor, which keeps the stored
 * timestamp rather than taking a new one.
 */
package com.calnelor.ultraman.config.event;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnelor.ultraman.config.ConfigNode;

import java.io.Serializable;
import java.util.Objects;
import java.util.Set;

/**
 * include ConfigNode append Events
 * @param <T>
 */
public class ChangeList<T extends ConfigNode> implements Serializable{
    private String id;

    private String type;

    private T origin;

    private T current;

    private Set<ConfigEvent> events;

    private Long timestamp;

    /**
     * Stamps System.nanoTime(), which only orders or measures times within one JVM run and is not
     * wall-clock time. origin may be null, as feedOne allows for no earlier node.
     */
    public ChangeList(String id, String type, T origin, T current, Set<ConfigEvent> events) {
        this.origin = origin;
        this.current = current;
        this.events = events;
        this.id = id;
        this.type = type;
        this.timestamp = System.nanoTime();
    }

    @JsonCreator
    public ChangeList(@JsonProperty("id") String id,
                      @JsonProperty("type") String type,
                      @JsonProperty("origin") T origin,
                      @JsonProperty("current") T current,
                      @JsonProperty("events") Set<ConfigEvent> events,
                      @JsonProperty("timestamp") Long timestamp) {
        this.id = id;
        this.origin = origin;
        this.current = current;
        this.events = events;
        this.timestamp = timestamp;
        this.type = type;
    }

    /**
     * Timestamp is part of equality, so two change lists with the same nodes and events but built
     * at different moments are unequal. hashCode uses the same six fields so that it stays
     * consistent with equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChangeList<?> that = (ChangeList<?>) o;
        return Objects.equals(id, that.id) &&
                Objects.equals(type, that.type) &&
                Objects.equals(origin, that.origin) &&
                Objects.equals(current, that.current) &&
                Objects.equals(events, that.events) &&
                Objects.equals(timestamp, that.timestamp);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type, origin, current, events, timestamp);
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public T getOrigin() {
        return origin;
    }

    public T getCurrent() {
        return current;
    }

    public Set<ConfigEvent> getEvents() {
        return events;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
