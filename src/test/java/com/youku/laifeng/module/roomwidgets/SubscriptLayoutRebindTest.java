/*
 * Creates a SubscriptLayoutView, sets a one-mark list on it twice, and counts its children. One
 * child means the second call replaced the view of the first mark. Two would mean marks pile up
 * each time the same view is bound again.
 */
package com.youku.laifeng.module.roomwidgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.youku.laifeng.module.roomwidgets.showlive.end.SubscriptLayoutView;
import com.youku.laifeng.module.roomwidgets.showlive.end.model.HomeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** A recommended room's corner marks, set again on the same view, replace the ones it showed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubscriptLayoutRebindTest {

    @Test
    public void marksSetAgainReplaceTheOldOnes() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        HomeModel.SubscriptModel mark = new HomeModel.SubscriptModel();
        mark.position = 1;
        mark.type = 2;
        mark.text = "热门";
        mark.w = 40;
        mark.h = 16;
        SubscriptLayoutView marks = new SubscriptLayoutView(room);
        // The same one-element list is set twice on the same view.
        marks.setSubscriptInfo(Collections.singletonList(mark));
        marks.setSubscriptInfo(Collections.singletonList(mark));
        // One mark was set, so there is one child; a stale child left from the first call would
        // make this two.
        assertEquals(1, marks.getChildCount());
    }
}
