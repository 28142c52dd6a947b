/*
 * Shows the replay room's anchor header: avatar, nickname, total viewers, a coin and popularity
 * line, and a follow button. setRoomInfo fills all of these in and stores the room and anchor ids.
 * The follow request, the follow and unfollow events and the user-card launch all read those ids.
 * The view registers with EventBus at construction and unregisters on detach, and a blacklist
 * event can block following. Touch interception can be switched on to keep touches away from its
 * children.
 */
package com.youku.laifeng.module.room.replay.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WatcherViewForReplay extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "WatcherViewForReplay";
    private ImageView mImageViewAvatar;
    private LinearLayout mAnchorInfoContainer;
    private TextView mTextViewNickName;
    private TextView mTextViewWatcherNumber;
    private TextView mTextViewFollow;
    private LinearLayout mLayoutAnchorInfo;
    private LinearLayout mLayoutPop;
    /**
     * Room id sent as rid in the follow request and passed to the user card; it stays 0 until
     * setRoomInfo runs.
     */
    private long mRoomId = 0;
    //该变量是用来处理点击关注按钮赋值，再收到广播后使用使用。
    private long mRoomActorId = 0;
    /**
     * The runnable posted by setRoomInfo reads this to choose the follow button's visibility. The
     * follow reply and the follow and unfollow events update it.
     */
    public boolean mIsAttention;
    public long mUVTotal = 0;
    private Context mContext;
    /**
     * Created on each attach and cleared on detach; it is null before the first attach.
     */
    private WeakHandler mHandler;
    /**
     * The current user's id, parsed at construction. setRoomInfo's parameter of the same name
     * shadows it.
     */
    public long userId = 0;

    private TextView mTextViewHot;
    /**
     * Set from blacklist events. When true, requestAttention shows a toast instead of sending the
     * request.
     */
    private boolean isLahei;
    /**
     * Every follow request from this view shares this listener. It acts only on a successful
     * add-attention reply, then hides the button 2000 ms later through the button's own message
     * queue.
     */
    private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {

        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
            if (response.url.equals(RestAPI.getInstance().LF_ADD_ATTENTION_POST)) {
                if (response.isSuccess()) {
                    ToastUtil.showToast(getContext(), "关注成功");
                    mIsAttention = true;
                    mTextViewFollow.setText("已关注");
                    mTextViewFollow.setBackgroundResource(R.drawable.lf_bg_round_rect_a_60_ffd855);
                    mTextViewFollow.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTextViewFollow.setVisibility(GONE);
                        }
                    }, 2000);
                }
            }
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> error) {

        }
    };

    public WatcherViewForReplay(Context context) {
        super(context);
        init(context);
    }

    public WatcherViewForReplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Reads the current user id before inflating. The anchor container and pop layout stay
     * invisible until setRoomInfo shows them. EventBus registration happens only here, so events
     * reach this view from construction until its first detach.
     */
    private void init(final Context context) {

        userId = StringUtils.parse2Long(UserInfo.getInstance().getUserInfo().getId());
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.lf_view_watcher_for_replay, this, true);
        mImageViewAvatar = (ImageView) findViewById(R.id.imageViewAvatar);
        mAnchorInfoContainer = (LinearLayout) findViewById(R.id.anchorInfoContainer);
        mAnchorInfoContainer.setVisibility(INVISIBLE);
        mAnchorInfoContainer.setOnClickListener(this);
        mTextViewNickName = (TextView) findViewById(R.id.textViewNickName);
        mTextViewWatcherNumber = (TextView) findViewById(R.id.textViewWatcherNumber);
        mTextViewFollow = (TextView) findViewById(R.id.textViewFollow);
        mTextViewFollow.setOnClickListener(this);
        mLayoutAnchorInfo = (LinearLayout) findViewById(R.id.layoutAnchorInfo);
        mLayoutPop = (LinearLayout) findViewById(R.id.popLayout);
        mLayoutPop.setVisibility(INVISIBLE);
        mTextViewHot = (TextView) findViewById(R.id.textViewHotNumber);

        EventBus.getDefault().register(this);
    }

    /**
     * A null or empty nickname leaves the previous name. Container and follow-button visibility
     * are set in a posted runnable, so they change after this call returns, using mIsAttention as
     * it is at that moment. The button is hidden when the userId parameter equals roomActorId or
     * the viewer already follows.
     */
    public void setRoomInfo(final long userId, final String actorNickname, boolean isAttention, String faceUrl, long roomId, final long roomActorId, long uvTotal
            , long hotNum, long popularNum) {
        this.mRoomId = roomId;
        this.mRoomActorId = roomActorId;
        mUVTotal = uvTotal;
        if (actorNickname != null && !TextUtils.isEmpty(actorNickname)) {
            String text = actorNickname.trim();
            //最大宽度限制 是为了限制换行
            if (isFiveChineseChars(text)) {
                mTextViewNickName.setSingleLine(true);
                mTextViewNickName.setMaxWidth(UIUtil.dip2px(68));
            } else if (isAllEnglishChars(text)) {
                mTextViewNickName.setMaxWidth(UIUtil.dip2px(60));
                mTextViewNickName.setSingleLine(false);
                mTextViewNickName.setMaxLines(1);
            } else {
                mTextViewNickName.setSingleLine(true);
                mTextViewNickName.setMaxWidth(UIUtil.dip2px(56));
            }
            mTextViewNickName.setText(text);
        }
        this.mIsAttention = isAttention;


        // With hotNum 1200 and popularNum 35 the line reads 星币1200 / 人气35.
        String hot = String.format("星币%1$s / 人气%2$s", hotNum, popularNum);
        mTextViewHot.setText(hot);
        post(new Runnable() {
            @Override
            public void run() {
                mAnchorInfoContainer.setVisibility(VISIBLE);
                mLayoutAnchorInfo.setVisibility(VISIBLE);
                mLayoutPop.setVisibility(VISIBLE);
                if (userId == roomActorId) {
                    mTextViewFollow.setVisibility(GONE);
                } else {
                    if (mIsAttention) {
                        mTextViewFollow.setVisibility(GONE);
                    } else {
                        mTextViewFollow.setVisibility(VISIBLE);
                        mTextViewFollow.setBackgroundResource(R.drawable.lf_bg_round_rect_ffd855);
                        mTextViewFollow.setText("关注");
                    }
                }
            }
        });

        // A uvTotal of 3456 shows as 3456人看过.
        String text = String.format("%1$s人看过", mUVTotal);
        mTextViewWatcherNumber.setText(text);
        ImageLoader.getInstance().displayImage(faceUrl, mImageViewAvatar, getRoundOptionForWatcher());
    }

    /**
     * Builds a new options object on each call. It caches in memory and on disk and applies EXIF
     * orientation. The default user icon covers an empty URI, a failed load and loading, and
     * bitmaps decode as RGB_565 at two bytes per pixel.
     */
    public DisplayImageOptions getRoundOptionForWatcher() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .showImageForEmptyUri(com.youku.laifeng.baselib.R.drawable.lf_new_user_card_default_user_icon).showImageOnFail(com.youku.laifeng.baselib.R.drawable
                        .lf_new_user_card_default_user_icon)
                .showImageOnLoading(com.youku.laifeng.baselib.R.drawable.lf_new_user_card_default_user_icon).displayer(new FadeInBitmapDisplayer(150)).displayer(new RoundedBitmapDisplayer(150))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public void onClick(View v) {
        // Taps are told apart by view id, so both clickable views need distinct ids in the layout.
        // The anchor tap opens the user card with the room id and the anchor id.
        if (v.getId() == mTextViewFollow.getId()) {
            requestAttention();
        } else if (v.getId() == mAnchorInfoContainer.getId()) {
            NewUserCardActivity.launchFromRoomInForReplay(mContext, this.mRoomId, this.mRoomActorId, mRoomActorId);
        }
    }

    /**
     * Matches only strings of exactly five characters that all lie above U+00FF. A five-character
     * Chinese name matches, but four or six characters do not, and neither does any ASCII letter.
     */
    private boolean isFiveChineseChars(String text) {
        Pattern p = Pattern.compile("^[^\\x00-\\xff]{5}$");
        Matcher m = p.matcher(text);
        return m.matches();
    }

    /**
     * Needs at least two characters, with an ASCII letter or digit first and last and anything in
     * between. "a" and "ab!" fail, while "ab" and "Tom 1" pass.
     */
    private boolean isAllEnglishChars(String text) {
        Pattern p = Pattern.compile("^[A-Za-z0-9]{1,}.*[A-Za-z0-9]{1,}$");
        Matcher m = p.matcher(text);
        return m.matches();
    }

    /**
     * 请求关注
     */
    private void requestAttention() {
        // Continues only when needLogin returns false for this context, which must be an Activity.
        if (!LaifengService.getService(ILogin.class).needLogin((Activity) mContext,
                "page_laifengperliveroom")) {

            // While isLahei is set, the request is blocked with a toast until a blacklist event
            // clears the flag.
            if (isLahei) {
                ToastUtil.showToast(getContext(), "您已拉黑该用户,如想关注请先移除黑名单");
            } else {
                Map<String, String> params = new HashMap<>();
                // Unlike the live header, this request sends the anchor id as id and the room id
                // as rid.
                params.put("id", StringUtils.valueOf(mRoomActorId));//被关注人的ID
                params.put("rid", StringUtils.valueOf(mRoomId));//房间id
                LFHttpClient.getInstance().post((Activity) mContext, RestAPI.getInstance().LF_ADD_ATTENTION_POST,
                        params, mRequestListener);
            }

        }
    }

    public void onEventMainThread(ViewerLiveEvents.AttentionUserEvent event) {
        // A follow made elsewhere for this anchor shows the followed look, then hides the button
        // 300 ms later.
        if (event.mTargetUserId == mRoomActorId) {
            mIsAttention = true;
            mTextViewFollow.setText("已关注");
            mTextViewFollow.setBackgroundResource(R.drawable.lf_bg_round_rect_a_60_ffd855);
            mTextViewFollow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTextViewFollow.setVisibility(GONE);
                }
            }, 300);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 取消关注
    // ///////////////////////////////////////////////////////////////////////////
    public void onEventMainThread(ViewerLiveEvents.UnAttentionUserEvent event) {
        if (event.mTargetUserId == mRoomActorId) {
            mIsAttention = false;
            // Restores the unfollowed look only when the button is not visible; a visible button
            // keeps its current text.
            if (mTextViewFollow.getVisibility() != VISIBLE) {
                mTextViewFollow.setText("关注");
                mTextViewFollow.setBackgroundResource(R.drawable.lf_bg_round_rect_ffd855);
                mTextViewFollow.setVisibility(VISIBLE);
            }
        }
    }

    public void onEventMainThread(ViewerLiveEvents.laheiAvtorEvent event) {
        // Only stores the flag; requestAttention reads it on the next tap.
        isLahei = event.islahei;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Removes only the callbacks that were posted through mHandler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * When true, onInterceptTouchEvent takes every touch, so the follow button and the anchor
     * container get none.
     */
    private boolean intercept = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (intercept) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh handler on each attach replaces the one cleared on the previous detach.
        mHandler = new WeakHandler();
    }
}
