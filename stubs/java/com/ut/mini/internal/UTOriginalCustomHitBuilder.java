// Stand-in for UT analytics (com.ut.mini): a custom-event hit with page, event id, three args and extra properties.
package com.ut.mini.internal;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {
    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> properties) {
        setProperties(properties);
        mHit.put(UTHitBuilders.PAGE, page);
        mHit.put(UTHitBuilders.EVENT_ID, String.valueOf(eventId));
        mHit.put(UTHitBuilders.ARG1, arg1);
        mHit.put(UTHitBuilders.ARG2, arg2);
        mHit.put(UTHitBuilders.ARG3, arg3);
    }
}
