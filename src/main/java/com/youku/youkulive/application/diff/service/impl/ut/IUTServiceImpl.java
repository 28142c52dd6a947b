/*
 * Relays analytics events to UTAgent while keeping three kinds of state: each visible page's name,
 * per-page page-view parameters and the arguments of the latest click. Pages are keys in weak
 * maps, so a page object that is collected drops its entries without any call. A disappear event
 * is sent only for a page that went through pageAppear first. Every method that touches this state
 * is synchronized on the instance; updatePageProperties only passes through to the default
 * tracker.
 */
package com.youku.youkulive.application.diff.service.impl.ut;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.youku.laifeng.baselib.appmonitor.ut.UTAgent;
import com.youku.laifeng.baselib.ut.page.UTPage;
import com.youku.laifeng.lib.diff.service.ut.IUTService;
import com.youku.laifeng.lib.diff.service.ut.UTEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Sends the pages' analytics events through UTAgent and keeps each page's name, properties and
 * page-view parameters; the arguments of the last click are handed to the page it opens.
 */
public class IUTServiceImpl implements IUTService {

    /**
     * Only events with this id replace the stored click parameters.
     */
    private static final int EVENT_CLICK = 2101;

    private final Map<Object, String> mPageNames = new WeakHashMap<Object, String>();
    private final Map<Object, Map<String, String>> mPvParams = new WeakHashMap<Object, Map<String, String>>();
    private Map<String, String> mClickParams = new HashMap<String, String>();

    private UTTracker tracker() {
        return UTAnalytics.getInstance().getDefaultTracker();
    }

    @Override
    public synchronized void send(UTEntity entity) {
        if (entity.eventId == EVENT_CLICK) {
            // Copied, so later changes to entity.args do not reach what getClickParams returns.
            mClickParams = new HashMap<String, String>(entity.args);
        }
        UTAgent.utCustomEvent(entity.pageName, entity.eventId, entity.arg1, entity.arg2, entity.arg3, entity.args);
    }

    @Override
    public synchronized void pageAppear(Object page, Object utPage) {
        String pageName = ((UTPage) utPage).pageName;
        mPageNames.put(page, pageName);
        tracker().updatePageName(page, pageName);
    }

    @Override
    public synchronized void pageDisAppear(Object page) {
        // Removing here means a second disappear for the same page, or one with no earlier
        // pageAppear, sends nothing.
        String pageName = mPageNames.remove(page);
        if (pageName == null) {
            return;
        }
        Map<String, String> props = tracker().getPageProperties(page);
        // The tracker may hold no properties for the page, and an empty map is sent then.
        UTAgent.utCustomEvent(pageName, UTAgent.EVENT_PAGE_DISAPPEAR, pageName, null, null,
                props == null ? new HashMap<String, String>() : props);
    }

    @Override
    public void updatePageProperties(Object page, Map<String, String> properties) {
        tracker().updatePageProperties(page, properties);
    }

    @Override
    public synchronized void addPvParams(Object page, Map<String, String> params) {
        Map<String, String> pv = mPvParams.get(page);
        // The map is created even when params is null, so a call with null registers the page with
        // no parameters; later calls overwrite equal keys.
        if (pv == null) {
            pv = new HashMap<String, String>();
            mPvParams.put(page, pv);
        }
        if (params != null) {
            pv.putAll(params);
        }
    }

    @Override
    public synchronized Map<String, String> peekPvParams(Object page) {
        Map<String, String> pv = mPvParams.get(page);
        // Always a fresh copy, empty when the page has none, so callers may change it freely.
        return pv == null ? new HashMap<String, String>() : new HashMap<String, String>(pv);
    }

    @Override
    public synchronized void removePvParams(Object page) {
        mPvParams.remove(page);
    }

    @Override
    public synchronized Map<String, String> getClickParams() {
        return new HashMap<String, String>(mClickParams);
    }
}
