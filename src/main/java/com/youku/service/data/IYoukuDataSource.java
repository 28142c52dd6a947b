package com.youku.service.data;

/**
 * Device and client facts for the web pages.
 */
public interface IYoukuDataSource {
    String getGUID();

    String getUserAgent();

    String getUtdid();

    boolean isTablet();
}
