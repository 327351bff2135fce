package com.calnelor.ultraman.config.event;

import java.io.Serializable;
import java.util.Objects;

/**
 * One change at a JSON Patch path; the kind is the subclass, and events are equal by kind, path
 * and value, so a set of events collapses repeats.
 */
public abstract class ConfigEvent implements Serializable {
    private String path;

    private String value;

    protected ConfigEvent(String path, String value) {
        this.path = path;
        this.value = value;
    }

    public String getPath() {
        return path;
    }

    /**
     * The new value as text; null for a delete.
     */
    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Kinds are compared by class, so an add and an update with the same path and value
        // differ.
        if (o == null || getClass() != o.getClass()) return false;
        ConfigEvent that = (ConfigEvent) o;
        return Objects.equals(path, that.path) &&
                Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        // The class is hashed to match the class check in equals.
        return Objects.hash(getClass(), path, value);
    }
}
