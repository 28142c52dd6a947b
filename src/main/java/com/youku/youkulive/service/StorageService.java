package com.youku.youkulive.service;

/**
 * 本地存储服务
 */
public interface StorageService {
}
