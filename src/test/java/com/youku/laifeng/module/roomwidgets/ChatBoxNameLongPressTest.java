package com.youku.laifeng.module.roomwidgets;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBoxCustomClickableSpan;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBoxNameTouchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Holding a name in a chat line past the long-press timeout opens its menu from the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatBoxNameLongPressTest {

    @Test
    public void holdingANameRunsItsLongClickOnTheMainThread() throws Exception {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        final Thread[] ranOn = new Thread[1];
        SpannableString line = new SpannableString("观众乙: 你好");
        line.setSpan(new ChatBoxCustomClickableSpan() {
            @Override
            public void onLongClick(String uid) {
                ranOn[0] = Thread.currentThread();
            }

            @Override
            public void onClick(View widget) {
            }
        }, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView text = new TextView(room);
        text.setText(line);
        room.setContentView(text);
        shadowOf(Looper.getMainLooper()).idle();
        text.setOnTouchListener(new ChatBoxNameTouchListener());

        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        long end = System.currentTimeMillis() + 10000;
        while (ranOn[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertSame(Looper.getMainLooper().getThread(), ranOn[0]);
    }
}
