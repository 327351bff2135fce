/*
 * Discards an incoming Versioned node whose numeric version is not newer than the stored one. If
 * either numeric version is null, it discards on a case-insensitive match of version strings, and
 * it keeps the node in every other case.
 */
package com.calnelor.ultraman.config.strategy;

import com.calnelor.ultraman.config.ConfigNode;
import com.calnelor.ultraman.config.Versioned;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersiondDiscardStrategy implements DiscardStrategy {

    private Logger logger = LoggerFactory.getLogger(DiscardStrategy.class);

    @Override
    public boolean test(ConfigNode origin, ConfigNode src) {
        if (origin == null) return false;
        if (src == null) return false;
        if ((origin instanceof Versioned) && (src instanceof Versioned)) {
            Long originVersion = ((Versioned) origin).getVersion();
            Long newVersion = ((Versioned) src).getVersion();
            if (originVersion == null || newVersion == null) {
                return ((Versioned) origin).getVersionStr().equalsIgnoreCase(((Versioned) src).getVersionStr());
            }
            // For example stored 5 and incoming 5 discards, incoming 6 keeps.
            return newVersion <= originVersion;
        }
        return false;
    }

    @Override
    public String toString() {
        return "VersiondDiscardStrategy{}";
    }
}
