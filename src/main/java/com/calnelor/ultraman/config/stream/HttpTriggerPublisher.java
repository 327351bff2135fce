package com.calnelor.ultraman.config.stream;

/**
 * 配置层发布者
 */
public class HttpTriggerPublisher {
}
