/*
 * Checks two helpers: how FanWallShowUtil merges the signed-in user's sponsorship into a ranked
 * sponsor list, and how TimeUtil formats a millisecond duration as a clock string.
 */
package com.youku.laifeng.ugc;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.ugc.model.Sponsor;
import com.youku.laifeng.ugc.util.FanWallShowUtil;
import com.youku.laifeng.ugc.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The sponsor ranking keeps the largest first and adds a repeat sponsor's count to their row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SponsorRulesTest {

    /**
     * Builds a bare sponsor row holding only a uid and an amount q, which are the two fields the
     * ranking reads.
     */
    private static Sponsor sponsor(String uid, long q) {
        Sponsor s = new Sponsor();
        s.uid = uid;
        s.q = q;
        return s;
    }

    @Test
    public void mySponsorIsAddedAndSorted() {
        List<Sponsor> list = new ArrayList<Sponsor>();
        list.add(sponsor("1", 50));
        list.add(sponsor("2", 20));
        BeanUserInfo me = new BeanUserInfo();
        me.setId("3");
        me.setNickName("小明");

        // With rows 50 and 20, the new 30 lands between them, giving [1:50, 3:30, 2:20].
        FanWallShowUtil.insertSortSponsorList(list, me, 30);
        assertEquals("3", list.get(1).uid);
        assertEquals(30, list.get(1).q);

        // Same uid "3" again: 30 + 40 = 70 is added to the existing row instead of a fourth row,
        // and 70 moves it above 50.
        FanWallShowUtil.insertSortSponsorList(list, me, 40);
        assertEquals(3, list.size());
        assertEquals("3", list.get(0).uid);
        assertEquals(70, list.get(0).q);
    }

    @Test
    public void replayDurationReadsAsClock() {
        // 65000 ms is 65 s, so 1 min 5 s prints as "01:05". Under an hour there is no hour field.
        assertEquals("01:05", TimeUtil.millionSecondToTime(65000));
        // 3601000 ms is 3601 s, or 1 h 0 min 1 s, so an hour field appears in front.
        assertEquals("01:00:01", TimeUtil.millionSecondToTime(3601000));
    }
}
