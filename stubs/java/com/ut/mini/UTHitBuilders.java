// Stand-in for UT analytics (com.ut.mini): builders of the hit maps a UTTracker sends.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {
    public static final String PAGE = "_field_page";
    public static final String EVENT_ID = "_field_event_id";
    public static final String ARG1 = "_field_arg1";
    public static final String ARG2 = "_field_arg2";
    public static final String ARG3 = "_field_arg3";
    public static final int EVENT_CONTROL = 2101;

    public static class UTHitBuilder {
        protected final Map<String, String> mHit = new HashMap<String, String>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                mHit.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                mHit.putAll(properties);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mHit);
        }
    }

    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String page, String controlName) {
            mHit.put(PAGE, page);
            mHit.put(EVENT_ID, String.valueOf(EVENT_CONTROL));
            mHit.put(ARG1, page + "_" + controlName);
        }
    }
}
