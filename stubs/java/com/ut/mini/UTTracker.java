// Stand-in for UT analytics (com.ut.mini): a tracker that keeps page names/properties and records the hits it is sent in memory (and the log).
package com.ut.mini;

import android.util.Log;

import com.ut.mini.internal.UTTeamWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class UTTracker {
    private static final String TAG = "UTTracker";
    private static final int MAX_HITS = 1000;

    private final Map<String, String> mGlobal = new HashMap<String, String>();
    private final Map<Object, Map<String, String>> mPageProperties = new WeakHashMap<Object, Map<String, String>>();
    private final Map<Object, String> mPageNames = new WeakHashMap<Object, String>();
    private Map<String, String> mNextPageProperties;
    private final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();

    public synchronized void setGlobalProperty(String key, String value) {
        if (value == null) {
            mGlobal.remove(key);
        } else {
            mGlobal.put(key, value);
        }
    }

    public synchronized void updatePageName(Object page, String name) {
        mPageNames.put(page, name);
        if (mNextPageProperties != null) {
            // properties asked for "the next page" go to the page that is named next
            Map<String, String> props = pageProps(page);
            props.putAll(mNextPageProperties);
            mNextPageProperties = null;
        }
    }

    public synchronized Map<String, String> getPageProperties(Object page) {
        Map<String, String> props = mPageProperties.get(page);
        return props == null ? null : new HashMap<String, String>(props);
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (properties != null) {
            pageProps(page).putAll(properties);
        }
    }

    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        mNextPageProperties = properties == null ? null : new HashMap<String, String>(properties);
    }

    /**
     * Hits stay only in this list (at most 1000, the oldest dropped first) and the log, and are
     * never uploaded as the real tracker's are.
     */
    public synchronized void send(Map<String, String> hit) {
        if (hit == null) {
            return;
        }
        Map<String, String> record = new HashMap<String, String>(mGlobal);
        record.putAll(hit);
        mHits.add(record);
        if (mHits.size() > MAX_HITS) {
            mHits.remove(0);
        }
        if (UTTeamWork.getInstance().isRealTimeDebug() || Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "send " + record);
        }
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<Map<String, String>>(mHits);
    }

    private Map<String, String> pageProps(Object page) {
        Map<String, String> props = mPageProperties.get(page);
        if (props == null) {
            props = new HashMap<String, String>();
            mPageProperties.put(page, props);
        }
        return props;
    }
}
