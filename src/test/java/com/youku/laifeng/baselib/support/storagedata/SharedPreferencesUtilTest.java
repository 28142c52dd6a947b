/*
 * Checks that values written through the preference helpers read back, and that each named file
 * keeps its own keys. The tests rely on each Robolectric test starting with empty preference
 * storage, so the first reads return the defaults.
 */
package com.youku.laifeng.baselib.support.storagedata;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferencesUtilTest {

    @Test
    public void namedFilesKeepTheirValuesApart() {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        // Nothing has been written yet, so the default 0 comes back.
        assertEquals(0, prefs.getInt("teenager", "watch_time", 0));
        prefs.putInt("teenager", "watch_time", 2395);
        prefs.putString("teenager", "anti_show_date", "2026-12-16");
        prefs.putBoolean("actor", "danmaku", false);
        assertEquals(2395, prefs.getInt("teenager", "watch_time", 0));
        assertEquals("2026-12-16", prefs.getString("teenager", "anti_show_date", ""));
        assertFalse(prefs.getBoolean("actor", "danmaku", true));
        // danmaku was written only to the actor file, so the teenager file still returns the
        // default true.
        assertTrue(prefs.getBoolean("teenager", "danmaku", true));
    }

    @Test
    public void commonSettingsRoundTrip() {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        assertEquals(0, prefs.getRechargeType());
        prefs.setRechargeType(1);
        assertEquals(1, prefs.getRechargeType());

        // The setter takes no argument, so it can only switch the flag on.
        assertFalse(prefs.getSponsorGuideHasGuided());
        prefs.setSponsorGuideHasGuided();
        assertTrue(prefs.getSponsorGuideHasGuided());

        // Unset, this flag reads as true.
        assertTrue(prefs.isShowShopTips4Viewer());
        prefs.setIsShowShopTips4Viewer(false);
        assertFalse(prefs.isShowShopTips4Viewer());

        prefs.setPKThemeVersion(3);
        prefs.setPKThemeResourceLink("http://127.0.0.1/pk/3.zip");
        assertEquals(3, prefs.getPKThemeVersion());
        assertEquals("http://127.0.0.1/pk/3.zip", prefs.getPKThemeResourceLink());
    }

    @Test
    public void spUtilsRoundTrip() {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // SPUtils works through the Context passed in, so the Robolectric application is enough.
        assertTrue(SPUtils.getBoolean(app, "isShowInteractTip", true));
        SPUtils.saveBoolean(app, "isShowInteractTip", false);
        assertFalse(SPUtils.getBoolean(app, "isShowInteractTip", true));
        SPUtils.saveString(app, "title", "今晚八点");
        assertEquals("今晚八点", SPUtils.getString(app, "title", null));
    }
}
