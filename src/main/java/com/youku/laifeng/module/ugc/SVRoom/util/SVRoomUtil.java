/*
 * Static helpers for the short-video room. They cast the host activity, draw bounded random
 * numbers, keep a one-time guide flag in private preferences, pick an image scale from the frame's
 * shape, and open a user's page through the protocol event bus. Apart from the shared Random and
 * the preference file name and key, they keep no state.
 */
package com.youku.laifeng.module.ugc.SVRoom.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;

import java.util.Random;

import de.greenrobot.event.EventBus;

public class SVRoomUtil {
    private static final String PREFS = "lf_svroom";
    private static final String KEY_GUIDE = "has_show_guide";
    private static final Random RANDOM = new Random();

    public static SVRoomActivity getSVRoomActivity(Activity activity) {
        // The cast throws ClassCastException unless the activity really is an SVRoomActivity.
        return (SVRoomActivity) activity;
    }

    /** Random int in [min, max]. */
    public static int randInt(int min, int max) {
        // Both ends are inclusive: for min 1 and max 3, nextInt(3) gives 0 to 2, so the result is
        // 1 to 3. A max below min makes the bound non-positive, and nextInt then throws.
        return min + RANDOM.nextInt(max - min + 1);
    }

    public static int getRandomNum(int min, int max) {
        return randInt(min, max);
    }

    public static boolean hasShowGuide(Activity activity) {
        // This reads false until setHasShowGuide has stored a value.
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_GUIDE, false);
    }

    public static void setHasShowGuide(Activity activity, boolean shown) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_GUIDE, shown).apply();
    }

    /** A landscape frame fits inside the view; a portrait one fills it. */
    public static void setScaleType(Bitmap bitmap, ImageView imageView) {
        // A null bitmap or a square one takes the portrait branch and is cropped.
        if (bitmap != null && bitmap.getWidth() > bitmap.getHeight()) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /** Opens the user's page; the room pauses its video first. */
    public static void startUserPage(Context context, String userId) {
        // An empty id, or one with any non-digit character such as "12a", returns here before the
        // room is told anything.
        if (TextUtils.isEmpty(userId) || !TextUtils.isDigitsOnly(userId)) {
            return;
        }
        if (context instanceof SVRoomActivity) {
            ((SVRoomActivity) context).doWhenStartUserPage();
        }
        EventBus.getDefault().post(new AppEvents.AppProtocolEvent(context, LFProtocolUtil.getEnterUserPageProtocol(userId)));
    }
}
