package com.youku.laifeng.baselib.support.storagedata;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.laifeng.baselib.utils.LFBaseWidget;

/**
 * User settings (gift animations, notifications, beauty levels) and whether this is the first run
 * of the app; the first-run mark is written when the record is first made, so the whole first
 * process sees it as the first run.
 */
public class CommonSettingRecode {
    private static final String FILE = "lf_common_setting_recode";
    private static final String KEY_HAS_RUN = "has_run";
    private static final String KEY_PLAY_ANIMATION = "play_animation";
    private static final String KEY_OPEN_NOTIFY = "open_notify";
    private static final String KEY_FACE_BEAUTY = "face_beauty";
    private static final String KEY_FACE_WHITEN = "face_whiten";
    private static final String KEY_FACE_SOFTEN = "face_soften";
    private static final String KEY_FACE_BIG_EYE = "face_big_eye";
    private static final String KEY_FACE_THIN_FACE = "face_thin_face";

    private static CommonSettingRecode sInstance;

    private final boolean mFirstRun;

    private CommonSettingRecode() {
        SharedPreferences prefs = prefs();
        mFirstRun = !prefs.getBoolean(KEY_HAS_RUN, false);
        if (mFirstRun) {
            prefs.edit().putBoolean(KEY_HAS_RUN, true).apply();
        }
    }

    private static SharedPreferences prefs() {
        return LFBaseWidget.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized CommonSettingRecode getInstance() {
        if (sInstance == null) {
            sInstance = new CommonSettingRecode();
        }
        return sInstance;
    }

    public boolean isFirstRun() {
        return mFirstRun;
    }

    public boolean isPlayAnimation() {
        return prefs().getBoolean(KEY_PLAY_ANIMATION, true);
    }

    public boolean isOpenNotify() {
        return prefs().getBoolean(KEY_OPEN_NOTIFY, true);
    }

    public boolean isFaceBeauty() {
        return prefs().getBoolean(KEY_FACE_BEAUTY, false);
    }

    /** 0..1 */
    public float getFaceWhiten() {
        return prefs().getFloat(KEY_FACE_WHITEN, 0.5f);
    }

    /** 0..1 */
    public float getFaceSoften() {
        return prefs().getFloat(KEY_FACE_SOFTEN, 0.5f);
    }

    public float getFaceBigEye() {
        return prefs().getFloat(KEY_FACE_BIG_EYE, 0f);
    }

    public float getFaceThinFace() {
        return prefs().getFloat(KEY_FACE_THIN_FACE, 0f);
    }
}
