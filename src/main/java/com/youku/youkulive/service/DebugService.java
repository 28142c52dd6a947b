package com.youku.youkulive.service;

/**
 * 调试服务
 */
public interface DebugService {
}
