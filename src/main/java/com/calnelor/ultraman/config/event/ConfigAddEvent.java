/*
 * Kind of ConfigEvent for a value added at a path, carrying its text.
 */
package com.calnelor.ultraman.config.event;

public class ConfigAddEvent extends ConfigEvent {

    public ConfigAddEvent(String path, String value) {
        super(path, value);
    }
}
