/*
 * Shows a user card for online-class rooms as an overlay activity that hosts one fragment. Callers
 * start it through either launchFromRoomIn overload, which pack room and user details into intent
 * extras. onCreate copies those extras into a Bundle, adds the fragment with a slide-in animation
 * chosen by orientation, and optionally fades in a dim backdrop. While the activity is registered
 * on EventBus, room-stop, kick-out, force-stop and token-invalid events all close it, and finish
 * clears the backdrop first. Pause and resume are forwarded to the INewUserCardActivity service.
 */
package com.youku.laifeng.module.roomwidgets.showlive.usercard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.youku.laifeng.baselib.commonwidget.base.activity.BaseFragmentActivity;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.utils.LFStatusBarUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.diff.service.usercard.INewUserCardActivity;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.usercard.live.portrait.data.NewUserCardUserInfo;

import de.greenrobot.event.EventBus;

public class NewUserCradEduActivity extends BaseFragmentActivity {

    private int bizType;

    public static final String KEY_ROOM_TYPE = "room_type";
    public static final String KEY_ROOM_IN = "isRoomIN";
    public static final String KEY_FROMWHERE = "fromwhere";
    public static final String KEY_REPLAY_FLAG = "replay";
    public static final String KEY_ROOM_ID = "room_id";
    public static final String KEY_ROOM_ANCHOR_ID = "room_anchor_id";
    public static final String KEY_TARGET_USER_ID = "target_user_id";
    public static final String KEY_REPORT_CONTENT = "report_content";
    public static final String KEY_SCREEN_ID = "screenId";
    public static final String KEY_TARGET_YTID = "target_ytid";
    public static final String KEY_USERINFO = "userinfo";
    public static final String KEY_FROM_ENTER = "from_enter";

    /**
     * Values for the fromwhere extra; onCreate falls back to 1 (KEY_FROMWHERE_ACTOR) when the
     * extra is absent.
     */
    public static final int KEY_FROMWHERE_ACTOR = 1;
    public static final int KEY_FROMWHERE_CHATLIST = 2;
    public static final int KEY_FROMWHERE_USERLIST = 3;
    private LinearLayout mRootLayout;

    public static String SPM_URL = "";

    private long roomId;
    private long screenId;


    /**
     * Launches with explicit ids; the literal extra names match the KEY_ constants that onCreate
     * reads back, and roomType is sent as a long but narrowed to int in onCreate.
     */
    public static void launchFromRoomIn(Context context,
                                        long roomId,
                                        long anchorId,
                                        long roomType,
                                        long userId,
                                        long ytid,
                                        String replyContent,
                                        long screenId,
                                        int fromwhere) {

        Intent intent = new Intent(context, NewUserCradEduActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("room_anchor_id", anchorId);
        intent.putExtra("room_type", roomType);
        intent.putExtra("target_user_id", userId);
        intent.putExtra("report_content", replyContent);
        intent.putExtra("target_ytid", ytid);
        intent.putExtra("isRoomIN", true);
        intent.putExtra("fromwhere", fromwhere);
        // A zero screenId is left out, which onCreate cannot tell apart from an explicit 0 because
        // getLongExtra defaults to 0 there.
        if(screenId != 0){
            intent.putExtra("screenId",screenId);
        }
        context.startActivity(intent);

    }

    /**
     * Lighter launch that carries only the user object, so onCreate forwards 0 for every id, null
     * report content and false for replay; the object is read back with getSerializableExtra, so
     * it has to travel as a Serializable extra.
     */
    public static void launchFromRoomIn(Context context, int fromwhere, NewUserCardUserInfo userInfo) {

        Intent intent = new Intent(context, NewUserCradEduActivity.class);
        intent.putExtra("isRoomIN", true);
        intent.putExtra("fromwhere", fromwhere);
        intent.putExtra("userinfo", userInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must happen before any of the onEventMainThread handlers can fire; it is
        // undone in onDestroy.
        EventBus.getDefault().register(this);
        MyLog.e("onlineclass","onlineclass bizTypeZ:" + bizType);
        // requestWindowFeature is only allowed before setContentView, so the landscape window
        // setup has to come first.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.lf_user_card_online_class);
        LFStatusBarUtil.setTranslucentStatus(this);
        mRootLayout = (LinearLayout) findViewById(R.id.id_root_layout);
        roomId = getIntent().getLongExtra(KEY_ROOM_ID, 0);
        screenId = getIntent().getLongExtra(KEY_SCREEN_ID,0);

        // Every extra is copied with a default, so a launch from the userinfo overload still
        // yields a complete bundle, for example room_id 0 and fromwhere 1.
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_ROOM_ID,
                getIntent().getLongExtra(KEY_ROOM_ID, 0));
        bundle.putLong(KEY_ROOM_ANCHOR_ID,
                getIntent().getLongExtra(KEY_ROOM_ANCHOR_ID, 0));
        // The long room type is cast to int, so a value outside the int range would wrap.
        bundle.putInt(KEY_ROOM_TYPE,
                (int) getIntent().getLongExtra(KEY_ROOM_TYPE, 0));
        bundle.putLong(KEY_TARGET_USER_ID,
                getIntent().getLongExtra(KEY_TARGET_USER_ID, 0));
        bundle.putString(KEY_REPORT_CONTENT,
                getIntent().getStringExtra(KEY_REPORT_CONTENT));
        bundle.putBoolean(KEY_ROOM_IN,
                getIntent().getBooleanExtra(KEY_ROOM_IN, false));
        bundle.putBoolean(KEY_REPLAY_FLAG,
                getIntent().getBooleanExtra(KEY_REPLAY_FLAG,false));
        bundle.putLong(KEY_SCREEN_ID,
                getIntent().getLongExtra(KEY_SCREEN_ID,0));
        bundle.putInt(KEY_FROMWHERE,
                getIntent().getIntExtra(KEY_FROMWHERE,1));
        bundle.putLong(KEY_TARGET_YTID,
                getIntent().getLongExtra(KEY_TARGET_YTID,0));
        // Uses the literal key "userinfo", which equals KEY_USERINFO, so the fragment can read it
        // with either.
        bundle.putSerializable("userinfo", getIntent().getSerializableExtra(KEY_USERINFO));
        OnlineClassUserCardEduFragment userCardFragment = OnlineClassUserCardEduFragment.newInstance(bundle);
        // Landscape slides the card in from the right, while portrait slides it up from the
        // bottom.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (UIUtil.isAllScreenDevice()) {
                ViewUtils.setFullScreen(this);
            }
            // The fragment is only added on a fresh start; after recreation the fragment manager
            // restores the existing one, and adding again would stack a duplicate.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.lf_right_enter, R.anim.lf_right_exit).add(R.id.lf_user_card_id_content_layout, userCardFragment).commit();
            }
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.lf_bottom_enter, R.anim.lf_bottom_exit).add(R.id.lf_user_card_id_content_layout, userCardFragment).commit();
        }

        // Fade in a dimmed background when opened with the enter effect
        if(getIntent().getIntExtra(KEY_FROM_ENTER,0) == 1){
            // Posted on the root layout rather than run at once, so finish can still cancel it
            // with removeCallbacks if the card closes within 500 ms.
            mRootLayout.postDelayed(mRunnableAlpha,500);
        }else{
            // Without the enter flag no dimming runs and the backdrop stays transparent.
            mRootLayout.setBackgroundResource(R.color.lf_color_transparent);
        }
    }

    public void onClickClose(View view) {
        this.finish();
    }

    @Override
    public void finish() {
        // mRunnableAlpha is set when the field is initialised, so this branch runs on every
        // finish. It clears any dim already drawn and drops a pending fade that has not started
        // yet.
        if(mRunnableAlpha != null) {
            mRootLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mRootLayout.removeCallbacks(mRunnableAlpha);
        }
        super.finish();
        // Passing 0, 0 right after finish turns off the default activity exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus finds these handlers by the onEventMainThread name and calls them on the
     * UI thread, so finish can be called directly; each of these events closes the card.
     */
    public void onEventMainThread(ViewerLiveEvents.StopSopCastEvent event) {
        this.finish();
    }

    public void onEventMainThread(ImDownEvents.UserRoomKickOutEvent event) {
        this.finish();
    }

    public void onEventMainThread(ImDownEvents.UserRoomKickOutEventNewV30 event) {
        this.finish();
    }

    public void onEventMainThread(ImDownEvents.ForceStopEvent event) {
        this.finish();
    }


    /**
     * An invalid login token also closes the card.
     */
    public void onEventMainThread(LoginEvent.TokenInvalid event) {
        this.finish();
    }

    /**
     * Fades the root background from fully transparent to black at alpha 85 (255 / 3 in integer
     * division) over 200 ms. Because the interpolator is linear, the alpha is about 42 at the 100
     * ms mark.
     */
    private Runnable mRunnableAlpha = new Runnable() {
        @Override
        public void run() {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 255 / 3);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // Guards the update callback, which can still fire while the animation is
                    // running.
                    if (mRootLayout != null) {
                        mRootLayout.setBackgroundColor(Color.argb(value, 0, 0, 0));
                    }
                }
            });
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setDuration(200);
            valueAnimator.start();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle hooks are handed to whatever implementation LaifengService returns for
        // INewUserCardActivity, with this activity as the argument.
        LaifengService.getService(INewUserCardActivity.class).onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LaifengService.getService(INewUserCardActivity.class).onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart and onStop only write debug logs under the "usercardactivity" tag.
        MyLog.d("usercardactivity", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyLog.d("usercardactivity", "onStop");
    }


}
