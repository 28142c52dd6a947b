/*
 * A horizontal row with a checkbox, a caption and a tappable link for accepting an upload
 * agreement; the children are built only when setTheme is called. Each Scene keeps its own
 * accepted flag in private shared preferences, keyed by the scene's string value, and once a
 * scene's flag is true the row is made invisible and its box starts checked. Tapping the link
 * resolves the agreement address, falling back to the default constant when the server value is
 * empty, and posts an in-app webview event on EventBus. Callers need setTheme first for isChecked
 * to reflect the box and for saveSceneStatus to have a scene.
 */
package com.youku.laifeng.ugcpub.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.weex.utils.OrangeServerAPIUtil;
import com.youku.laifeng.ugcpub.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 阅读并接受上传协议的勾选视图
 */
public class CheckProtocolView extends LinearLayout {

    /**
     * Opened in initData under the fixed file name "CheckProtocolView", so every instance for the
     * same scene reads and writes the same flag.
     */
    private SharedPreferences sharedPreferences = null;

    private static final String TAG = "CheckProtocolView";
    private static final String KEY = "UserProtocol";
    private static final String DEF_USER_PROTOCOL = "http://protocol.example/user/upload/m";//协议地址

    private TextView mTextView;
    private CheckBox mCheckBox;
    private TextView mLinkTv;

    public enum Theme{
        THEME_WHITE,
        THEME_BLACK
    }

    /**
     * Each value's string is the preference key its accepted flag is stored under.
     */
    public enum Scene {
        SCENE_PRE_VIDEO("pre_video"), //短视频录制页
        SCENE_PHOTO_PUBLISH("photo_publish"), //图文发布页
        SCENE_SV_PUBLISH("sv_publish"); //小视频发布页

        private String mScene;

        Scene(String scene) {
            mScene = scene;
        }

        public String getValue() {
            return mScene;
        }
    }

    /**
     * Picks the caption and link colours in setTheme: gray and blue for white, fixed ARGB values
     * for black.
     */
    private Theme mTheme = Theme.THEME_WHITE;
    private Scene mScene;

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = OrangeServerAPIUtil.getInstance().getUserProtocolUrl();
            MyLog.i(TAG, "getUserProtocolUrl= " + url);
            // An empty or null server value falls back to DEF_USER_PROTOCOL, so the event always
            // carries a non-empty url.
            if (TextUtils.isEmpty(url)) {
                url = DEF_USER_PROTOCOL;
            }
            Map<String, String> params = new HashMap<>();
            params.put("url", url);
            params.put("title", "上传协议");
            // Opening the page is left to the EventBus subscriber for AppInnerProtocolEvent; this
            // view only posts the route and the two parameters.
            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://webview", params));
        }
    };

    public CheckProtocolView(Context context) {
        super(context);

        initData(context);
    }

    public CheckProtocolView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initData(context);
    }

    public CheckProtocolView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initData(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CheckProtocolView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initData(context);
    }

    /**
     * Every constructor funnels here, so the preferences and row layout are set however the view
     * is created; children are added only later, in setTheme.
     */
    private void initData(Context context) {
        sharedPreferences = context.getSharedPreferences("CheckProtocolView", Context.MODE_PRIVATE);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(dip2px(20), 0, 0, 0);
    }

    public void setTheme(Theme theme, Scene scene) {
        mTheme = theme;
        mScene = scene;

        // Clearing first lets setTheme be called again without stacking duplicate children.
        removeAllViews();

        mCheckBox = new CheckBox(getContext());
        mCheckBox.setGravity(Gravity.CENTER_VERTICAL);
        // The transparent drawable hides the platform check mark; the 16dp selector set as the
        // left compound drawable shows the state instead.
        mCheckBox.setButtonDrawable(new ColorDrawable(0));
        Drawable drawable = getResources().getDrawable(R.drawable.lf_checkbox_style1);
        drawable.setBounds(0, 0, dip2px(16), dip2px(16));
        mCheckBox.setCompoundDrawables(drawable, null, null, null);
        mCheckBox.setCompoundDrawablePadding(5);
        addView(mCheckBox);

        mTextView = new CheckedTextView(getContext());
        mTextView.setTextColor(mTheme==Theme.THEME_WHITE ? Color.GRAY : 0xffcccccc);
        mTextView.setTextSize(16);
        mTextView.setPadding(dip2px(16), 0, 0, 0);
        mTextView.setText("我已阅读并接受");
        addView(mTextView);

        mLinkTv = new TextView(getContext());
        mLinkTv.setTextColor(mTheme==Theme.THEME_WHITE ? Color.BLUE : 0xff778899);
        mLinkTv.setText("上传协议");
        mLinkTv.setTextSize(16);
        mLinkTv.setOnClickListener(mOnClickListener);
        addView(mLinkTv);

        initSceneStatus(mScene);
    }

    public boolean isChecked() {
        // Before setTheme creates the box this reports true, so an unbuilt row counts as accepted.
        return null!=mCheckBox ? mCheckBox.isChecked() : true;
    }

    //检测状态
    private void initSceneStatus(Scene scene) {
        // A saved true hides the row with INVISIBLE, which still keeps its space in the parent; a
        // missing key reads as false and the row shows.
        setVisibility(readSceneStatus(scene) ? View.INVISIBLE : View.VISIBLE);
        mCheckBox.setChecked(readSceneStatus(scene));
    }

    //保存勾选状态
    public void saveSceneStatus(boolean status) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // mScene comes from setTheme, so this needs setTheme to have run with a non-null scene;
        // apply() queues the write without waiting for the disk.
        editor.putBoolean(mScene.getValue(), status);
        editor.apply();
    }

    //读取场景状态
    private boolean readSceneStatus(Scene scene) {
        return sharedPreferences.getBoolean(scene.getValue(), false);
    }

    private int dip2px(float dipValue) {
        float densityDpi = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 20dp at density 1.33 gives
        // 26.6 + 0.5 = 27.1, returned as 27.
        return (int) ((dipValue * densityDpi) + 0.5f);
    }
}
