/*
 * Decides whether an incoming versioned node is discarded against the node it would replace,
 * comparing numeric versions when both are present, else version strings ignoring case.
 */
package com.calnelor.ultraman.config.stratregy;

import com.calnelor.ultraman.config.ConfigNode;
import com.calnelor.ultraman.config.Versioned;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersiondDiscardStrategy implements DiscardStrategy {

    private Logger logger = LoggerFactory.getLogger(DiscardStrategy.class);


    @Override
    public boolean test(ConfigNode origin, ConfigNode src) {
        // Null nodes, or nodes that are not Versioned, are never discarded.
        if (origin == null || src == null) {
            return false;
        } else {
            if (origin instanceof  Versioned && src instanceof Versioned) {
                Long originVersion = ((Versioned) origin).getVersion();
                Long newVersion = ((Versioned) src).getVersion();
                if (originVersion == null || newVersion == null) {
                    return ((Versioned) origin).getVersionStr().equalsIgnoreCase(((Versioned) src).getVersionStr());
                } else {
                    // Origin 5 with incoming 5 or 4 discards; incoming 6 updates.
                    return newVersion <= originVersion;
                }

            } else {
                return false;
            }
        }
    }


    @Override
    public String toString() {
        return "VersiondDiscardStrategy{}";
    }
}
