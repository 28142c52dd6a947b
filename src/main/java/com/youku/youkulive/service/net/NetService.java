package com.youku.youkulive.service.net;

/**
 * 网络请求服务
 */
public interface NetService {
}
