package com.garbeto.weexLiveroomInterface;

/**
 * 宿主当前的网络环境：0 日常，1 预发，2 线上。
 */
public interface AppEnvironmentHandler {

    int getNetworkEnv();
}
