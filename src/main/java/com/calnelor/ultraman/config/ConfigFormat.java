/*
 * Lists config formats; JSON is the only constant declared.
 */
package com.calnelor.ultraman.config;

public enum ConfigFormat {
    JSON
}
