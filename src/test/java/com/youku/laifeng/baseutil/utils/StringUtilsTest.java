/*
 * Checks that the string, number, duration and city helpers return a fallback instead of failing
 * on bad input. The parse helpers trim, truncate decimals or return zero. Lengths are counted in
 * Chinese-character units. City codes that have no entry resolve to a province name or to an empty
 * string.
 */
package com.youku.laifeng.baseutil.utils;

import android.app.Application;

import com.youku.laifeng.baseutil.city.CityDataToolBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringUtilsTest {

    @Test
    public void parsingNeverThrowsAndFallsBackToZero() {
        assertEquals(42, StringUtils.parse2Int(" 42 "));
        // "3.9" is truncated to 3 rather than rejected, so a decimal string still yields its
        // integer part.
        assertEquals(3, StringUtils.parse2Int("3.9"));
        assertEquals(0, StringUtils.parse2Int("abc"));
        assertEquals(0L, StringUtils.parse2Long(null));
        assertEquals(12345678901L, StringUtils.parse2Long("12345678901"));
        assertEquals(7, ValueUtils.safeValueOf("x", 7));
    }

    @Test
    public void lengthCountsChineseAsOneAndAsciiAsHalf() {
        // Each Chinese character counts 1 and each ASCII letter 0.5, so "你好" is 2.0 and "你好a" is
        // 2.5.
        assertEquals(2.0, StringUtils.getLength("你好"), 0.001);
        assertEquals(2.5, StringUtils.getLength("你好a"), 0.001);
        // A full-width "！" counts as 1 here, like a Chinese character, so "！a" is 1.5.
        assertEquals(1.5, StringUtils.getLengthCH("！a"), 0.001);
        assertEquals("", StringUtils.valueOf((Object) null));
    }

    @Test
    public void durationsShowAsHoursMinutesSeconds() {
        // 3665 s is 3600 + 60 + 5, which formats as 01:01:05; a negative count clamps to all
        // zeros.
        assertEquals("01:01:05", DateTimeUtils.formatDuring(3665));
        assertEquals("00:00:00", DateTimeUtils.formatDuring(-3));
        assertEquals("00:02:05", new TimeTools(0, 0, 125).toString());
    }

    @Test
    public void unknownCityCodesFallBackToTheirProvince() {
        // 330100 has its own name, 330300 is expected to give the province, and 999999 gives an
        // empty string.
        assertEquals("杭州", CityDataToolBox.findCityByValue(330100));
        assertEquals("浙江", CityDataToolBox.findCityByValue(330300));
        assertEquals("", CityDataToolBox.findCityByValue(999999));
    }
}
