/*
 * Checks the night-time window check, with times given as minutes since midnight.
 */
package com.youku.laifeng.baselib.teenager.activity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TeenagerVideoActivityTest {

    @Test
    public void nightScopeRunsOverMidnight() {
        int begin = 22 * 60;
        int end = 6 * 60;
        // With 1320 as begin and 360 as end, begin is larger, so the window wraps past midnight.
        // 1410 and 359 fall inside it, while 360 and 720 do not, which makes end exclusive.
        assertTrue(TeenagerVideoActivity.isInTimeScope(23 * 60 + 30, begin, end));
        assertTrue(TeenagerVideoActivity.isInTimeScope(5 * 60 + 59, begin, end));
        assertFalse(TeenagerVideoActivity.isInTimeScope(6 * 60, begin, end));
        assertFalse(TeenagerVideoActivity.isInTimeScope(12 * 60, begin, end));
        // When begin is smaller than end, an ordinary range applies: 720 lies between 360 and
        // 1439.
        assertTrue(TeenagerVideoActivity.isInTimeScope(12 * 60, 6 * 60, 23 * 60 + 59));
    }
}
