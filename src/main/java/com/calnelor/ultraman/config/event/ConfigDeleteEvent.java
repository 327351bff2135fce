/*
 * Kind of ConfigEvent for a removed path; its value is always null.
 */
package com.calnelor.ultraman.config.event;

public class ConfigDeleteEvent extends ConfigEvent {

    public ConfigDeleteEvent(String path) {
        super(path, null);
    }
}
