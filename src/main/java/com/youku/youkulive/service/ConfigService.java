package com.youku.youkulive.service;

/**
 * 远程配置服务，由 OrangeUtils 提供
 */
public interface ConfigService {
}
