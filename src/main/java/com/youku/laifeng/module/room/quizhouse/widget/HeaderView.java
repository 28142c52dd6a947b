/*
 * Shows the quiz room's header: the anchor's avatar and nickname, the online viewer count and a
 * follow button. update(ActorRoomInfo) fills in the anchor details, and a follow request needs
 * them to be set first. update(ActorRoomUserInfo) hides the button when the viewer is already a
 * fan. While the view is attached, EventBus delivers count events on the main thread, and
 * mOnlineNumber holds the running total. A tap on follow either starts login or sends the follow
 * request. Success and follow or unfollow events restyle the button, and a delayed hide goes
 * through a main-looper handler that is cleared on detach.
 */
package com.youku.laifeng.module.room.quizhouse.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.imageloader.LFImageLoader;
import com.youku.laifeng.baselib.support.model.ActorRoomInfo;
import com.youku.laifeng.baselib.support.model.ActorRoomUserInfo;
import com.youku.laifeng.baselib.support.model.chatdata.ScreenStatInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.module.room.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderView extends RelativeLayout implements View.OnClickListener{

    private TextView mNickNameView, mWatcherNumberView, mAttButton;
    private ImageView mTUrlImageView;
    /**
     * Current online viewer count. User-count and screen-stat events overwrite it, each enter
     * message adds one, and clearWatcherForActor resets it to zero. It is public, so outside code
     * can also read or change it.
     */
    public long mOnlineNumber = 0;
    /**
     * Set only by update(ActorRoomInfo) with non-null data; requestAttention and the follow events
     * read its anchor id.
     */
    private ActorRoomInfo mRoomInfo;
    private boolean isAtt;
    /**
     * Bound to the main looper so the delayed hides run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public HeaderView(Context context) {
        super(context);
        init();
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this; it inflates the layout into this view and routes taps on the
     * follow button to onClick, so the layout must contain lf_quiz_follow.
     */
    private void init() {
        inflate(getContext(), R.layout.lf_layout_header_view, this);
        mTUrlImageView = (ImageView) findViewById(R.id.lf_quiz_header);
        mNickNameView = (TextView) findViewById(R.id.lf_quiz_nickname);
        mWatcherNumberView = (TextView) findViewById(R.id.lf_quiz_watcherNumber);
        mAttButton = (TextView) findViewById(R.id.lf_quiz_follow);
        mAttButton.setOnClickListener(this);
    }

    /**
     * Null data is ignored. A null nickname or face URL leaves the previous text or image in
     * place, and the info is stored even when its anchor is null.
     */
    public void update(ActorRoomInfo data) {
        if (data != null) {
            this.mRoomInfo = data;
            //显示主播名称 头像
            if (data.anchor != null) {
                if (data.anchor.nickName != null) {
                    mNickNameView.setText(data.anchor.nickName);
                }
                if (data.anchor.faceUrl != null) {
                    LFImageLoader.displayImage(data.anchor.faceUrl, mTUrlImageView, LFImageLoaderTools
                            .getInstance().getCircleOptionForAnchorIcon());
                }
            }
        }
    }

    /**
     * isFan true hides the follow button (GONE) and false shows it.
     */
    public void update(ActorRoomUserInfo data) {
        if (data != null && data.user != null) {
            this.isAtt = data.user.isFan;
            mAttButton.setVisibility(isAtt ? GONE : VISIBLE);
        }
    }

    /**
     * The raw usercount string is displayed and its parsed long is kept for counting. For example,
     * args {"usercount":"128"} shows 128 and sets mOnlineNumber to 128, which the next enter
     * message raises to 129. Malformed JSON is logged and leaves both the count and the text
     * unchanged.
     */
    public void onEventMainThread(ImDownEvents.UserCountEvent event) {
        try {
            String result = new JSONObject(event.args).optString("usercount");
            mOnlineNumber = StringUtils.parse2Long(result);
            result = String.format(getContext().getString(R.string.lf_watcher_online_number), result);
            mWatcherNumberView.setText(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each enter message adds one viewer locally until the next user-count or screen-stat event
     * replaces the total.
     */
    public void onEventMainThread(ImDownEvents.EnterMessageEvent event) {
        mOnlineNumber++;
        String result = String.format(getContext().getString(R.string.lf_watcher_online_number), StringUtils.valueOf
                (mOnlineNumber));
        mWatcherNumberView.setText(result);
    }

    /**
     * Replaces the count with the uc value from the screen stats, discarding any local increments.
     */
    public void onEventMainThread(ImUpDownEvents.ScreenStatInfoEvent event) {
        ScreenStatInfo info = new ScreenStatInfo(event.responseArgs);
        mOnlineNumber = info.uc;
        String result = String.format(getContext().getString(R.string.lf_watcher_online_number), StringUtils
                .valueOf(mOnlineNumber));
        mWatcherNumberView.setText(result);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checking first keeps repeated attaches from registering this view with EventBus a second
        // time.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops the follow button's pending delayed hides; a reply landing after detach still hides it.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // When not logged in, asks the screen to hide the soft keyboard and starts login without
        // sending a request, so the viewer must tap again after logging in.
        if (v.getId() == R.id.lf_quiz_follow) {
            if (!LaifengService.getService(ILogin.class).isLogin()) {
                EventBus.getDefault().post(new ViewerLiveEvents.HideSoftKeyBoardEvent(true));
                LaifengService.getService(ILogin.class).login(getContext());
            } else {
                requestAttention();
            }
        }
    }

    /**
     * Requires an earlier update(ActorRoomInfo) whose anchor is non-null, and a Context that is an
     * Activity. The anchor id is sent as both id and rid.
     */
    private void requestAttention() {
        Map<String, String> params = new HashMap<>();
        params.put("id", StringUtils.valueOf(mRoomInfo.anchor.id));//被关注人的ID
        params.put("rid", StringUtils.valueOf(mRoomInfo.anchor.id));
        LFHttpClient.getInstance().post((Activity) getContext(), RestAPI.getInstance().LF_ADD_ATTENTION_POST,
                params, new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // Only a successful reply for the add-attention URL changes anything;
                        // failures and other replies leave the button as it was.
                        if (response.url.equals(RestAPI.getInstance().LF_ADD_ATTENTION_POST)) {
                            if (response.isSuccess()) {
                                ToastUtil.showToast(getContext(), "关注成功");
                                isAtt = true;
                                mAttButton.setText("已关注");
                                mAttButton.setBackgroundResource(R.drawable.lf_bg_round_rect_a_60_ffd855);
                                // The followed look stays for 2000 ms before the button hides;
                                // detaching first drops the pending hide.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAttButton.setVisibility(View.GONE);
                                    }
                                }, 2000);
                            }
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> error) {

                    }
                });
    }

    public void onEventMainThread(ViewerLiveEvents.UnAttentionUserEvent event) {
        // Without room info or its anchor the event is not for this room's anchor. The button is
        // restored only if it is currently hidden.
        if (mRoomInfo != null && mRoomInfo.anchor != null && event.mTargetUserId == mRoomInfo.anchor.id) {
            isAtt = false;
            if (mAttButton.getVisibility() != View.VISIBLE) {
                mAttButton.setText("关注");
                mAttButton.setBackgroundResource(R.drawable.lf_bg_round_rect_ffd855);
                mAttButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onEventMainThread(ViewerLiveEvents.AttentionUserEvent event) {
        // A follow made elsewhere for this anchor also shows the followed look, but the button
        // hides after 300 ms rather than the 2000 ms used after this view's own request.
        if (mRoomInfo != null && mRoomInfo.anchor != null && event.mTargetUserId == mRoomInfo.anchor.id) {
            isAtt = true;
            mAttButton.setText("已关注");
            mAttButton.setBackgroundResource(R.drawable.lf_bg_round_rect_a_60_ffd855);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAttButton.setVisibility(View.GONE);
                }
            }, 300);
        }
    }

    public void clearWatcher() {

    }

    //需要清零
    public void clearWatcherForActor() {
        mOnlineNumber = 0;
        // Shows a bare "0" rather than the formatted online-number string used by the event
        // handlers.
        mWatcherNumberView.setText("" + mOnlineNumber);
    }
}
