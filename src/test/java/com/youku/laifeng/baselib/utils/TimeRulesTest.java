/*
 * Checks the relative age text given to post times.
 */
package com.youku.laifeng.baselib.utils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeRulesTest {

    @Test
    public void postTimesReadAsAge() {
        long now = System.currentTimeMillis();
        // Ten seconds ago is expected to give the text for just now.
        assertEquals("刚刚", ReleaseTimeStrategy.getThumbnailRule(now - 10 * 1000L));
        assertEquals("5分钟前", ReleaseTimeStrategy.getThumbnailRule(now - 5 * 60 * 1000L));
        // Times given in seconds read the same.
        assertEquals("5分钟前", ReleaseTimeStrategy.getThumbnailRule((now - 5 * 60 * 1000L) / 1000L));
    }
}
