/*
 * Exposes a numeric version and its human-readable string form.
 */
package com.calnelor.ultraman.config;

public interface Versioned {

    /**
     * 获取版本号
     */
    Long getVersion();

    /**
     * 获取版本号, 人类可读字符串
     */
    String getVersionStr();

}
