/*
 * Checks how counts are shortened for display and how whole numbers are recognised.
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
public class ShowNumberUtilsTest {

    @Test
    public void countsShortenToWanAndYi() {
        assertEquals("9999", ShowNumberUtils.fixCoinsShow(9999));
        assertEquals("1万", ShowNumberUtils.fixCoinsShow(10000));
        // String input is parsed first. 12999 is 1.2999 in units of ten thousand and is cut to one
        // decimal, giving 1.2.
        assertEquals("1.2万", ShowNumberUtils.fixCoinsShow("12999"));
        assertEquals("3.5亿", ShowNumberUtils.fixCoinsShow(350000000L));
        // Coins are cut down, other counts rounded.
        assertEquals("1.5万", ShowNumberUtils.fixCoinsShow(15500));
        // 15500 is 1.55 units: fixCoinsShow cuts it to 1.5, while formatNumber rounds it to 1.6.
        assertEquals("1.6万", ShowNumberUtils.formatNumber(15500));
    }

    @Test
    public void oddInputsStayReadable() {
        // An empty string reads as 0, and text that is not a number comes back as it is.
        assertEquals("0", ShowNumberUtils.fixCoinsShow(""));
        assertEquals("abc", ShowNumberUtils.fixCoinsShow("abc"));
        // Negative watcher counts are shown as 0.
        assertEquals("0", ShowNumberUtils.getShowWatcherNumber(-3));
        assertEquals("2万", ShowNumberUtils.fixCoinsShow2(20000));
        assertEquals("2.5万", ShowNumberUtils.fixCoinsShow2(25000));
    }

    @Test
    public void wholeNumbersAreRecognised() {
        assertEquals(true, NumberUtil.isInteger("12"));
        // A value with only zeros after the point counts as whole.
        assertEquals(true, NumberUtil.isInteger("6.0"));
        assertEquals(false, NumberUtil.isInteger("6.5"));
        assertEquals(false, NumberUtil.isInteger("room"));
        assertEquals("6", NumberUtil.parseDouble(6.0f, 0));
    }
}
