package com.youku.service.statics;

import java.util.HashMap;

/**
 * Click reporting for the web bridges.
 */
public interface IStatistics {
    void TrackCommonClickEvent(String name, String page, HashMap<String, String> extend, String spm);
}
