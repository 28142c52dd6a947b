/*
 * Shows a user's identity card over a live room as a bottom-sliding activity that hosts
 * NewUserCardFragment. The static launch methods pack room, anchor, target user and mode flags
 * into Intent extras, and onCreate copies them into a Bundle for the fragment, adding it only on
 * first creation. When launched from outside a room the background fades to translucent black;
 * otherwise it stays transparent. The activity listens on EventBus and closes when the live ends,
 * the user is kicked out, the connection is force-stopped or the login token becomes invalid.
 * Lifecycle callbacks report page appear and disappear, with room and screen ids, to the analytics
 * service.
 */
package com.youku.laifeng.usercard.live.portrait.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.youku.laifeng.baselib.commonwidget.base.activity.BaseFragmentActivity;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.ut.page.UTPageUserCard;
import com.youku.laifeng.baselib.utils.LFStatusBarUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.lib.diff.service.usercard.INewUserCardActivity;
import com.youku.laifeng.lib.diff.service.ut.IUTService;
import com.youku.laifeng.usercard.R;
import com.youku.laifeng.usercard.live.portrait.fragment.NewUserCardFragment;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播间内竖屏观众身份信息卡片和主播身份信息卡片
 */

public class NewUserCardActivity extends BaseFragmentActivity {

    //房间ID
    public static final String KEY_ROOM_ID = "room_id";
    //主播ID
    public static final String KEY_ROOM_ANCHOR_ID = "room_anchor_id";
    //房间类型
    public static final String KEY_ROOM_TYPE = "room_type";
    //进入卡片信息的sopUserId用户
    public static final String KEY_TARGET_USER_ID = "target_user_id";
    //从执行举报操作进入用户卡片，需要修改举报内容
    public static final String KEY_REPORT_CONTENT = "report_content";
    //从房间外进入的标记
    public static final String KEY_FROM_ENTER = "from_enter";
    //观众卡片时，代表是否从进入房间
    public static final String KEY_ROOM_IN = "isRoomIN";
    //进入回看场景的标识
    public static final String KEY_REPLAY_FLAG = "replay";
    //进入点播视频聊天的标识
    public static final String KEY_FACETIME_FLAG = "facetime";
    //回看场景刊屏id
    public static final String KEY_SCREEN_ID = "screenId";
    //私密回放横竖屏标记
    public static final String KEY_ROOM_DIRECTION = "roomDirection";
    //守卫期限
    public static final String KEY_GUARD_DURING = "guard_during";

    /**
     * Bound in onCreate; its background colour is what the fade animation and finish() change.
     */
    private LinearLayout mRootLayout;

    /**
     * Static, so every created card overwrites it with the "spm-url" page parameter, and the most
     * recently created card's value is the one left behind.
     */
    public static String SPM_URL = "";

    //房间 ID
    private long roomId;
    /**
     * Stays 0 when the intent carries no screen id, which is how the launchers mark "no screen".
     */
    private long screenId;

    /**
     * 从房间内进入用户卡片界面
     * @param context context
     * @param roomId roomId
     * @param anchorId 主播id
     * @param fromHornType 房间类型
     * @param targetSopUserId 目标用户id
     * @param reportContent 举报内容
     */
    public static void launchFromRoomIn(Context context, long roomId, long anchorId,
                                        long fromHornType, long targetSopUserId, String reportContent){
        // Passes screenId 0, which the full overload treats as absent and does not put into the
        // intent.
        launchFromRoomIn(context, roomId, anchorId, fromHornType, targetSopUserId, reportContent, 0);
    }

    public static void launchFromRoomIn(Context context, long roomId, long anchorId,
                                        long fromHornType, long targetSopUserId, String reportContent, long screenId){
        // An empty direction is still put as an extra, so the fragment receives "" rather than
        // null.
        launchFromRoomIn(context, roomId, anchorId, fromHornType, targetSopUserId, reportContent, screenId, "");
    }

    /**
     * The context must be an Activity because it is cast for the transition call. This path always
     * sets the in-room flag and never sets KEY_FROM_ENTER, so the card opens on a transparent
     * background.
     */
    public static void launchFromRoomIn(Context context, long roomId, long anchorId,
                                        long fromHornType, long targetSopUserId, String reportContent, long screenId, String roomDirection){
        Intent intent = new Intent(context, NewUserCardActivity.class);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_ROOM_ANCHOR_ID, anchorId);
        intent.putExtra(KEY_ROOM_TYPE, fromHornType);
        intent.putExtra(KEY_TARGET_USER_ID, targetSopUserId);
        intent.putExtra(KEY_REPORT_CONTENT, reportContent);
        intent.putExtra(KEY_ROOM_IN, true);
        intent.putExtra(KEY_ROOM_DIRECTION, roomDirection);
        // A zero id is left out; onCreate reads a missing id as 0 anyway, so the fragment sees the
        // same value either way.
        if (screenId != 0) {
            intent.putExtra(KEY_SCREEN_ID, screenId);
        }
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.lf_push_bottom_in
                , R.anim.lf_push_bottom_out);
    }

    /**
     * No room type or report content is set, so onCreate hands the fragment room type 0 and null
     * report content, with only the replay flag marking the mode.
     */
    public static void launchFromRoomInForReplay(Context context, long roomId, long anchorId, long targetSopUserId){
        Intent intent = new Intent(context, NewUserCardActivity.class);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_ROOM_ANCHOR_ID, anchorId);
        intent.putExtra(KEY_TARGET_USER_ID, targetSopUserId);
        intent.putExtra(KEY_ROOM_IN, true);
        intent.putExtra(KEY_REPLAY_FLAG, true);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.lf_push_bottom_in
                , R.anim.lf_push_bottom_out);
    }

    /**
     * Same as the replay launcher, but it sets the facetime flag instead.
     */
    public static void launchFromRoomInForFacetime(Context context, long roomId, long anchorId, long targetSopUserId){
        Intent intent = new Intent(context, NewUserCardActivity.class);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_ROOM_ANCHOR_ID, anchorId);
        intent.putExtra(KEY_TARGET_USER_ID, targetSopUserId);
        intent.putExtra(KEY_ROOM_IN, true);
        intent.putExtra(KEY_FACETIME_FLAG, true);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.lf_push_bottom_in
                , R.anim.lf_push_bottom_out);
    }

    /**
     * @param context context
     * @param roomId 房间id
     * @param anchorId 主播id
     * @param fromHornType 房间类型
     * @param sopUserId 观众id
     * @param reportContent 举报信息
     */
    public static void launchFromRoomOut(Context context, long roomId, long anchorId,
                                         long fromHornType, long sopUserId, String reportContent){
        // A null guard period means no guard extra is written.
        launchFromRoomOut(context, roomId, anchorId, fromHornType, sopUserId, reportContent, null);
    }


    /**
     * @param context context
     * @param roomId 房间id
     * @param anchorId 主播id
     * @param fromHornType 房间类型
     * @param sopUserId 观众id
     * @param reportContent 举报信息
     * @param guardDuring  守护期限
     */
    public static void launchFromRoomOut(Context context, long roomId, long anchorId, long fromHornType,
                                         long sopUserId, String reportContent, String guardDuring){
        Intent intent = new Intent(context, NewUserCardActivity.class);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_ROOM_ANCHOR_ID, anchorId);
        intent.putExtra(KEY_ROOM_TYPE, fromHornType);
        intent.putExtra(KEY_TARGET_USER_ID, sopUserId);
        intent.putExtra(KEY_REPORT_CONTENT, reportContent);
        // Stored as an int because onCreate reads it with getIntExtra; putting a long here would
        // not match and the fade would never start.
        intent.putExtra(KEY_FROM_ENTER, 1);
        intent.putExtra(KEY_ROOM_IN, false);

        // Both null and "" are skipped, so the fragment receives null for either.
        if (!TextUtils.isEmpty(guardDuring)) {
            intent.putExtra(KEY_GUARD_DURING, guardDuring);
        }

        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.lf_push_bottom_in
                , R.anim.lf_push_bottom_out);
    }

    /**
     * 背景渐变为半透明黑色
     */
    private Runnable mRunnableAlpha = new Runnable() {
        @Override
        public void run() {
            // Alpha runs from 0 to 85 of 255, ending at one-third-opaque black after 200 ms at a
            // constant rate.
            ValueAnimator ani=ValueAnimator.ofInt(0, 85);
            ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int argb = (Integer) animation.getAnimatedValue();
                    // Guards against the layout not being bound when an animation frame arrives.
                    if (mRootLayout != null) {
                        mRootLayout.setBackgroundColor(Color.argb(argb, 0, 0, 0));
                    }
                }
            });
            ani.setInterpolator(new LinearInterpolator());
            ani.setDuration(200);
            ani.start();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any event can arrive and unregistered in onDestroy, so the
        // onEventMainThread handlers only fire while this activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.lf_user_card_new_layout_);
        LFStatusBarUtil.setTranslucentStatus(this);
        mRootLayout = (LinearLayout) findViewById(R.id.id_root_layout);
        //加载打点进入页面需要打点参数
        Map<String, String> utParams = LaifengService.getService(IUTService.class).getClickParams();
        // The click parameters from the previous page become this page's view parameters, from
        // which the spm-url is then read back.
        IUTService utService = LaifengService.getService(IUTService.class);
        utService.addPvParams(this, utParams);
        // If the map has no "spm-url" key, Map.get yields null and SPM_URL becomes null.
        SPM_URL = LaifengService.getService(IUTService.class).peekPvParams(this).get("spm-url");
        roomId = getIntent().getLongExtra(KEY_ROOM_ID, 0);
        screenId = getIntent().getLongExtra(KEY_SCREEN_ID, 0);
        Bundle bundle = new Bundle();
        // Each extra is copied under the same key, so the fragment can read them with these KEY_
        // constants.
        bundle.putLong(KEY_ROOM_ID, getIntent().getLongExtra(KEY_ROOM_ID, 0));
        bundle.putLong(KEY_ROOM_ANCHOR_ID, getIntent().getLongExtra(KEY_ROOM_ANCHOR_ID, 0));
        // The room type travels as a long in the intent but is narrowed to an int here; values
        // beyond the int range wrap.
        bundle.putInt(KEY_ROOM_TYPE, (int) getIntent().getLongExtra(KEY_ROOM_TYPE, 0));
        bundle.putLong(KEY_TARGET_USER_ID, getIntent().getLongExtra(KEY_TARGET_USER_ID, 0));
        bundle.putString(KEY_REPORT_CONTENT, getIntent().getStringExtra(KEY_REPORT_CONTENT));
        bundle.putString(KEY_GUARD_DURING, getIntent().getStringExtra(KEY_GUARD_DURING));
        bundle.putBoolean(KEY_ROOM_IN, getIntent().getBooleanExtra(KEY_ROOM_IN, false));
        bundle.putBoolean(KEY_REPLAY_FLAG, getIntent().getBooleanExtra(KEY_REPLAY_FLAG, false));
        bundle.putBoolean(KEY_FACETIME_FLAG, getIntent().getBooleanExtra(KEY_FACETIME_FLAG, false));
        bundle.putLong(KEY_SCREEN_ID, getIntent().getLongExtra(KEY_SCREEN_ID, 0));
        bundle.putString(KEY_ROOM_DIRECTION, getIntent().getStringExtra(KEY_ROOM_DIRECTION));
        NewUserCardFragment userCardFragment = NewUserCardFragment.newInstance(bundle);
        // On re-creation the fragment manager restores the fragment it already holds, so adding
        // again would stack a second card; the fragment built above is then simply unused.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.lf_user_card_id_content_layout, userCardFragment).commit();
        }

        // Only launchFromRoomOut sets this to 1; the fade then begins 500 ms after creation and
        // lasts 200 ms, so it is fully dark about 700 ms in.
        if (getIntent().getIntExtra(KEY_FROM_ENTER, 0) == 1) {
            mRootLayout.postDelayed(mRunnableAlpha, 500);
        } else {
            mRootLayout.setBackgroundResource(R.color.lf_color_transparent);
        }
    }

    /**
     * Closes the card from a view click, going through the overridden finish() so the fade is
     * cancelled and the exit animation runs.
     */
    public void onClickClose(View view) {
        finish();
    }

    @Override
    public void finish() {
        // Clears the background and drops a fade that has not started yet, so the animation cannot
        // darken the card after it begins closing.
        if (mRunnableAlpha != null) {
            mRootLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mRootLayout.removeCallbacks(mRunnableAlpha);
        }
        super.finish();
        // No enter animation for the screen underneath; the card slides out to the bottom.
        overridePendingTransition(0, R.anim.lf_push_bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the view parameters added in onCreate, pairing setup and teardown across the
        // activity's lifetime.
        LaifengService.getService(IUTService.class).removePvParams(this);
        EventBus.getDefault().unregister(this);
    }

    //直播结束   finish
    public void onEventMainThread(ViewerLiveEvents.StopSopCastEvent event) { finish(); }

    //IM进房被踢出  finish
    public void onEventMainThread(ImDownEvents.UserRoomKickOutEvent event) { finish(); }

    /**
     * A second kick-out event type, also closing the card on the main thread.
     */
    public void onEventMainThread(ImDownEvents.UserRoomKickOutEventNewV30 event) { finish(); }

    //收到了心跳服务器强行停止   finish
    public void onEventMainThread(ImDownEvents.ForceStopEvent event) { finish(); }

    /**
     * An invalid login token closes the card, because the user's session no longer holds.
     */
    public void onEventMainThread(LoginEvent.TokenInvalid event) {finish();}

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume handling is delegated to the INewUserCardActivity service, which
        // receives this activity.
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
        MyLog.d("usercardactivity", "onStart");
        IUTService utService = LaifengService.getService(IUTService.class);
        // Each appearance is reported as the user card page, then tagged with the current room and
        // screen ids.
        utService.pageAppear(this, UTPageUserCard.getInstance());
        Map<String, String> properties = new HashMap<String, String>();
        // Both ids are sent as strings; a card with no screen id reports the value of 0.
        properties.put("roomid", StringUtils.valueOf(roomId));
        properties.put("screenid", StringUtils.valueOf(screenId));
        utService.updatePageProperties(this, properties);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyLog.d("usercardactivity", "onStop");
        IUTService utService = LaifengService.getService(IUTService.class);
        // The disappearance is reported first, then the same roomid and screenid properties are
        // pushed again, mirroring onStart.
        utService.pageDisAppear(this);
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("roomid", StringUtils.valueOf(roomId));
        properties.put("screenid", StringUtils.valueOf(screenId));
        utService.updatePageProperties(this, properties);
    }

}
