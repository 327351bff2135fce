/*
 * Kind of ConfigEvent for a replaced value at a path, with its new text.
 */
package com.calnelor.ultraman.config.event;

public class ConfigUpdateEvent extends ConfigEvent {

    public ConfigUpdateEvent(String path, String value) {
        super(path, value);
    }
}
