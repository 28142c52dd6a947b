/*
 * Top bar for a multi-broadcast live room. It shows the owner's avatar and nickname, the room
 * name, the online count, a follow button, an on/off switch, an actor-list button and a "more"
 * button. The constructor inflates the layout and binds every click to onClick, and setRoomInfo
 * then fills the views from MultiBroadcastRoomInfo and from the follow status held by the
 * IMultiBroadcastTopBar service. show and dismiss animate the bar in and out. Each setVisibility
 * call posts a TopBarStatusEvents on EventBus, and making the bar visible schedules an automatic
 * dismiss after 5000 ms. The bar registers itself on EventBus when attached to a window and must
 * be unregistered through release.
 */
package com.youku.laifeng.module.roomwidgets.multilive.topbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.follow.AttentionBottomPopupDialog;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.MultiBroadcastRoomInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.popupwindow.ArrowPopupWindow;
import com.youku.laifeng.baseutil.widget.popupwindow.ArrowTiedPopupWindow;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IMultiBroadcastTopBar;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.multilive.actorlist.ActorListFragment;
import com.youku.laifeng.module.roomwidgets.multilive.interact.InteractRankListFragment;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiBroadcastTopBar extends FrameLayout implements View.OnClickListener{

    /**
     * 是否已关注
     */
    private boolean mIsAttention = false;
    /**
     * 弹幕开关
     */
    private boolean mChatSwitch = false;
    /**
     * 是否有用户手动切换弹幕开关
     */
    private boolean mIsUserChatSwitchChange = false;
    /**
     * 在线人数
     */
    private long mOnlineNumber = 0;

    public static final String TAG = MultiBroadcastTopBar.class.getSimpleName();
    private ImageView mAvatarIv;
    private TextView mTitleTv;
    private TextView mOnlineTv;
    private TextView mSubTitleTv;
    private TextView mSwitch;
    private TextView mActorListBtn;
    private TextView mFollowBtn;
    private TextView mMoreBt;
    private View mBackBtn;
    private MultiBroadcastRoomInfo mRoomInfo;
    private OnTopBarClickListener onTopBarClickListener;
    private ILogin iLoginService;

    private InteractRankListFragment mRankListFragment;
    private ActorListFragment mActorListFragment;
    private ArrowTiedPopupWindow mShopTipsPopupWindow;

    /**
     * Starts true, so children get no touches until the first show animation has ended; dismiss
     * sets it back to true.
     */
    private boolean isIntercept = true;
    /**
     * Last tag ("on" or "off") that setRoomInfo wrote onto mSwitch; onClick reads the view's tag
     * rather than this field.
     */
    private String tag = "";

    public MultiBroadcastTopBar(Context context) {
        this(context,null);
    }

    public MultiBroadcastTopBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The layout must be inflated before initView, because initView looks up its child views by id
     * in the inflated hierarchy.
     */
    public MultiBroadcastTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        iLoginService = LaifengService.getService(ILogin.class);
        LayoutInflater.from(context).inflate(R.layout.lf_activity_multi_broadcast_header,this,true);
        initView();
    }

    /**
     * Used to load the animations and to show toasts.
     */
    private Context context;

    /**
     * Does nothing while already visible. Visibility changes only in onAnimationEnd, so the status
     * event and the auto-dismiss timer start after the enter animation has finished.
     */
    public void show() {
        if(!isShowing()){
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.lf_top_enter);
            startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // For example, a last UserCountEvent of 1234 gives "1234人". A value of zero
                    // leaves the text set by setRoomInfo.
                    if(mOnlineNumber > 0){
                        mOnlineTv.setText(String.format("%d人", mOnlineNumber));
                    }
                    setVisibility(View.VISIBLE);
                    isIntercept = false;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public void setMoreBtVisable(boolean isVisable){
        UIUtil.setGone(isVisable,mMoreBt);
    }

    /**
     * Closes the shop tips popup first so it does not stay anchored to a hidden bar. Unlike show,
     * this hides the bar at once after starting the exit animation, and it turns touch
     * interception back on.
     */
    public void dismiss() {
        if(isShowing()){
            if(mShopTipsPopupWindow != null && mShopTipsPopupWindow.isShowing()){
                mShopTipsPopupWindow.dismiss();
            }
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.lf_top_exit);
            startAnimation(animation);
            setVisibility(View.GONE);
            isIntercept = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(isIntercept){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Visible is the only state counted as showing, so both INVISIBLE and GONE count as hidden.
     */
    public boolean isShowing(){
        return getVisibility() == View.VISIBLE;
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        EventBus.getDefault().post(new TopBarStatusEvents(isShowing()));
        if(isShowing()){
            removeCallbacks(r);
            postDelayed(r,5000);
        }
    }

    /**
     * Event payload carrying whether the bar is visible after a visibility change.
     */
    public static class TopBarStatusEvents {
        public boolean isShowTopBar;

        public TopBarStatusEvents(boolean isShowTopBar) {
            this.isShowTopBar = isShowTopBar;
        }
    }

    /**
     * The listener is stored even when roomInfo is null. updateFollowStatus runs in every case,
     * and its service value replaces the isAttention taken from the room's user.
     */
    public void setRoomInfo(MultiBroadcastRoomInfo roomInfo, OnTopBarClickListener l) {
        this.mRoomInfo = roomInfo;
        if(mRoomInfo != null && mRoomInfo.getUser() != null){
            mIsAttention = mRoomInfo.getUser().isAttention();
        }
        this.onTopBarClickListener = l;
        if (mRoomInfo != null) {
            ImageLoader.getInstance().displayImage(mRoomInfo.getOwner().getFaceUrl(),mAvatarIv,LFImageLoaderTools.getInstance().getCircleOptionForAnchorIcon());
            // After the user has toggled the switch, the server config is ignored and the existing
            // mChatSwitch decides the icon and tag.
            if(!mIsUserChatSwitchChange) {
                mChatSwitch = mRoomInfo.getLivehouseConfView().getChatSwitch() == 1 ? true : false;
            }
            if (mChatSwitch) {
                UIUtil.setTextLeftDrawables(mSwitch, UIUtil.getDrawable(R.drawable.lf_ic_clear_on), 2);
                tag = "on";
            } else {
                tag = "off";
                UIUtil.setTextLeftDrawables(mSwitch, UIUtil.getDrawable(R.drawable.lf_ic_clear_off), 2);
            }
            mSwitch.setTag(tag);
            setValue(mTitleTv, mRoomInfo.getOwner().getNickName(), true);
            setValue(mSubTitleTv, mRoomInfo.getRoom().getName(), true);
            // The online count is shown only when getUserNumSwitch() is 1, and the actor list
            // button only when getAnchorSwitch() is 1; any other value hides them.
            setValue(mOnlineTv, String.format("%d人", mRoomInfo.getScreen().getOnlineNum()), mRoomInfo.getLivehouseConfView().getUserNumSwitch() == 1);
            mActorListBtn.setVisibility(mRoomInfo.getLivehouseConfView().getAnchorSwitch() == 1 ? View.VISIBLE:View.GONE);
        } else {
            MyLog.e(TAG, "mRoomInfo == null");
        }
        updateFollowStatus();
    }

    /**
     * When flag is false the view is hidden and its text is left unchanged. The "" + value
     * concatenation turns value into its string form before it is set.
     */
    private void setValue(TextView tv, String value, boolean flag) {
        if (flag) {
            tv.setVisibility(View.VISIBLE);
            tv.setText("" + value);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * The follow button is registered twice, which has no extra effect because a view keeps a
     * single click listener.
     */
    private void initView() {
        mMoreBt = (TextView) findViewById(R.id.lf_rw_text_more);
        mActorListBtn = (TextView) findViewById(R.id.lf_rw_text_actorListBtn);
        mAvatarIv = (ImageView) findViewById(R.id.lf_rw_imageView_avatar);
        mFollowBtn = (TextView) findViewById(R.id.lf_rw_text_follow);
        mTitleTv = (TextView) findViewById(R.id.lf_rw_text_title);
        mOnlineTv = (TextView) findViewById(R.id.lf_rw_text_online);
        mSubTitleTv = (TextView) findViewById(R.id.lf_rw_text_subtitle);
        mSwitch = (TextView) findViewById(R.id.lf_rw_text_switchBarrage);
        mActorListBtn.setOnClickListener(this);
        mTitleTv.setOnClickListener(this);
        mSubTitleTv.setOnClickListener(this);
        mAvatarIv.setOnClickListener(this);
        mFollowBtn.setOnClickListener(this);
        mFollowBtn.setOnClickListener(this);
        mSwitch.setOnClickListener(this);
        mMoreBt.setOnClickListener(this);
    }

    // <editor-fold desc="商品弹层的显示，消失">

    /**
     * 展示商品浮层
     */
    private void showShopTipsPopupWindow(View view, String tips) {
        mShopTipsPopupWindow = new ArrowTiedPopupWindow(getContext());
        mShopTipsPopupWindow.setBackground(R.color.lf_color_ffd855, 15, 10, 10);
        mShopTipsPopupWindow.setArrow(R.color.lf_color_ffd855, 0.5f, ArrowPopupWindow.ArrowSize.SMALL);
        mShopTipsPopupWindow.setText(tips, R.color.lf_color_424448, 12);
        mShopTipsPopupWindow.setTiedView(view, ArrowTiedPopupWindow.TiedDirection.BOTTOM);
        mShopTipsPopupWindow.setOffset(0, 5);
        mShopTipsPopupWindow.setOutsideTouchable(false);
        mShopTipsPopupWindow.setFocusable(false);
        mShopTipsPopupWindow.setTouchable(false);
        mShopTipsPopupWindow.show();
    }

    /**
     * 五秒之后隐藏商品浮层
     */
    private void hideShopTipsPopupWindow() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mShopTipsPopupWindow != null && mShopTipsPopupWindow.isShowing()) {
                    mShopTipsPopupWindow.dismiss();
                }
            }
        }, 5000);
    }

    /**
     * Immediate counterpart of hideShopTipsPopupWindow.
     */
    public void hideShopTips() {
        if(mShopTipsPopupWindow != null && mShopTipsPopupWindow.isShowing()) {
            mShopTipsPopupWindow.dismiss();
        }
    }

    // </editor-fold>

    @Override
    public void onClick(View v) {
        if (v.getId() == mFollowBtn.getId()) {
            if (LFBaseWidget.isSdk||!iLoginService.needLogin((Activity) getContext(),
                    "page_laifengperliveroom")) {
                // A user who is not logged in is sent to login, and the follow state is left
                // untouched.
                if (!iLoginService.isLogin()) {
                    iLoginService.login(context);
                    return;
                } else {
                    if (mIsAttention) {
                        unAttention();
                    } else {
                        requestAttention();
                    }
                }
            }
        } else if (v.getId() == mActorListBtn.getId()) {
            // The bar is hidden before the actor list opens.
            dismiss();
            showActorListDialog();
        } else if (v.getId() == mTitleTv.getId()) {
            showNewCardDialog();
        } else if (v.getId() == mSubTitleTv.getId()) {
            showNewCardDialog();
        } else if (v.getId() == mAvatarIv.getId()) {
            showNewCardDialog();
        } else if (v.getId() == mSwitch.getId()) {

            // Reports the tap with the current user's id, or an empty string when there is no user
            // info.
            UTManager.SDK_LIVE_HOUSE.laifenglivehouseroomClearScreenClick(
                    UserInfo.getInstance().getUserInfo() != null ? UserInfo.getInstance().getUserInfo()
                            .getId() : "", StringUtils.valueOf(mRoomInfo.getRoom().getId()));
            // The view's tag holds the state. "on" becomes "off", hides the bar and reports false;
            // "off" becomes "on" and reports true. An empty tag does nothing, so the listener is
            // not called and the user-change flag stays unset.
            String tagString = (String) v.getTag();
            boolean state = false;
            if (!TextUtils.isEmpty(tagString)) {
                if ("on".equals(tagString)) {
                    v.setTag("off");
                    dismiss();
                    state = false;
                    UIUtil.setTextLeftDrawables((TextView) v, UIUtil.getDrawable(R.drawable.lf_ic_clear_off), 2);
                } else if ("off".equals(tagString)) {
                    v.setTag("on");
                    state = true;
                    UIUtil.setTextLeftDrawables((TextView) v, UIUtil.getDrawable(R.drawable.lf_ic_clear_on), 2);
                }
                if (onTopBarClickListener != null) {
                    onTopBarClickListener.onSwitchCheckedChanged(v, state);
                }
                mIsUserChatSwitchChange = true;
            }
        } else if (v.getId() == mMoreBt.getId()) {
            // The listener is optional; without one the tap has no effect beyond the login check.
            if (LFBaseWidget.isSdk||!iLoginService.needLogin((Activity) getContext(),
                    "page_laifengperliveroom")) {
                if (onTopBarClickListener != null) {
                    onTopBarClickListener.onMoreClick();
                }
            }
        }
    }

    /**
     * 排行榜
     */
    public void showRankListDialog() {
        if (mRoomInfo != null) {
            mRankListFragment = new InteractRankListFragment();
            mRankListFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(),
                    StringUtils.valueOf(mRoomInfo.getRoom().getId()));
        }
    }

    /**
     * 明星列表的显示
     */
    private void showActorListDialog() {
        // Opens the actor list for the current room info, and only when room info has been set.
        if(mRoomInfo != null) {
            ActorListFragment.show((FragmentActivity) getContext(), mRoomInfo);
        }
    }

    /**
     * Passes the current mIsAttention, the owner's and master's fields and the room id to the
     * service's user card, so the card starts with the same follow state the bar shows.
     */
    private void showNewCardDialog() {
        if (mRoomInfo != null) {
            LaifengService.getService(IMultiBroadcastTopBar.class).showUserCard(getContext(), mIsAttention, mRoomInfo
                            .getOwner().getId(), mRoomInfo.getOwner().getNickName(), mRoomInfo.getOwner().getSign(),
                    mRoomInfo.getOwner().getFaceUrl(), mRoomInfo.getMaster().getId(),
                    mRoomInfo.getMaster().getNickName(), mRoomInfo.getRoom().getId(), mRoomInfo.getOwner().getFs(),
                    mRoomInfo.getOwner().getDc());
        }
    }

    /**
     * Repeats the login check because the method may be reached without onClick's check. The POST
     * sends the owner id as "id" and the room id as "rid".
     */
    private void requestAttention() {
        if (!iLoginService.isLogin()) {
            iLoginService.login(getContext());
            return;
        } else {
            if (mRoomInfo != null) {
                UTManager.SDK_LIVE_HOUSE.laifenglivehouseroomFollowButtonClick(
                        UserInfo.getInstance().getUserInfo().getId(),
                        StringUtils.valueOf(mRoomInfo.getOwner().getId()),
                        StringUtils.valueOf(mRoomInfo.getRoom().getId()));
                Map<String, String> params = new HashMap<>();
                params.put("id", StringUtils.valueOf(mRoomInfo.getOwner().getId()));
                params.put("rid", StringUtils.valueOf(mRoomInfo.getRoom().getId()));
                LFHttpClient.getInstance().post((Activity) getContext(), RestAPI.getInstance().LF_ADD_ATTENTION_POST,
                        params, new LFHttpClient.RequestListener<String>() {
                            @Override
                            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                                WaitingProgressDialog.close();
                                // On success the service's stored status is set to true and then
                                // read back through updateFollowStatus, so the button follows the
                                // service's status rather than a local flag.
                                if (response.isSuccess()) {
                                    LaifengService.getService(IMultiBroadcastTopBar.class).setAttentionStatus
                                            (getContext(), true);
                                    updateFollowStatus();
                                    ToastUtil.showToast(context, "关注成功");
                                } else {
                                    ToastUtil.showToast(context, response.responseMessage);
                                }
                            }

                            @Override
                            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                                WaitingProgressDialog.close();
                                ToastUtil.showToast(context, "关注失败");
                            }
                        });
            }
        }
    }

    /**
     * No request goes out until the user confirms in the bottom dialog. The confirm handler opens
     * a progress dialog, and both response callbacks close it.
     */
    private void unAttention() {
        if (!iLoginService.isLogin()) {
            iLoginService.login(getContext());
            return;
        }
        AttentionBottomPopupDialog mAttentionBottomPopupDialog = new AttentionBottomPopupDialog(getContext(),
                new OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        WaitingProgressDialog.show(getContext(), "取消关注中...",
                                true, true);
                        LFHttpClient.ParamsBuilder params = new LFHttpClient
                                .ParamsBuilder();
                        // Unfollowing sends only the owner id; unlike following, no room id is
                        // included.
                        params.add("id", StringUtils.valueOf((mRoomInfo.getOwner().getId())));
                        LFHttpClient.getInstance().post((Activity) getContext(),
                                RestAPI.getInstance().ATTENTION_CANCEL_POST,
                                params.build(), new LFHttpClient.RequestListener<String>() {
                                    @Override
                                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                                        WaitingProgressDialog.close();
                                        if (response.isSuccess()) {
                                            LaifengService.getService(IMultiBroadcastTopBar.class).setAttentionStatus
                                                    (getContext(), false);
                                            updateFollowStatus();
                                            ToastUtil.showToast(context, "取消关注成功");
                                        } else {
                                            // A failed response shows both the response code and
                                            // the message, for example "500 error".
                                            ToastUtil.showToast(context, response.responseCode + " "
+ response.responseMessage);
                                        }
                                    }

                                    @Override
                                    public void onException(LFHttpClient.OkHttpResponse<String> error) {
                                        WaitingProgressDialog.close();
                                        ToastUtil.showToast(context, "取消关注失败");
                                    }
                                });
                    }
                }, null);
        mAttentionBottomPopupDialog.show();
    }

    /**
     * The service's stored follow status is the source of truth. Both HTTP success paths write to
     * it first and then call this method to redraw the button.
     */
    public void updateFollowStatus() {
        mIsAttention = LaifengService.getService(IMultiBroadcastTopBar.class).getAttentionStatus(
                getContext());
        if (mIsAttention) {
            mFollowBtn.setText("已关注");
            mFollowBtn.setBackgroundResource(R.drawable.lf_bg_round_rect_a_60_dfdfdf);
            mFollowBtn.setTextColor(UIUtil.getResources().getColor(R.color.lf_color_white));
        } else {
            mFollowBtn.setText("关注");
            mFollowBtn.setBackgroundResource(R.drawable.lf_bg_round_rect_ffd855);
            mFollowBtn.setTextColor(Color.BLACK);
        }
    }

    public void showOrHideActiveBtn(boolean isShow) {
    }

    /**
     * greenrobot EventBus delivers this event on the main thread because of the onEventMainThread
     * name. The method reads "usercount" from the JSON args, so {"usercount":"1500"} stores 1500.
     * Invalid JSON keeps the previous value, and the count appears on screen only at the next
     * show.
     */
    public void onEventMainThread(ImDownEvents.UserCountEvent event) {
        MyLog.i(TAG, "UserCountEvent[]>>>>>event = " + event.args);
        try {
            mOnlineNumber = StringUtils.parse2Long(new JSONObject(event.args).optString("usercount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Swallows any exception from dismiss, such as the IllegalStateException a DialogFragment
     * throws after the activity has saved its state.
     */
    public void dismissRankListFragment() {
        try {
            if (mRankListFragment != null) {
                mRankListFragment.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Callbacks for the host. Of these, only onSwitchCheckedChanged and onMoreClick are invoked by
     * this class.
     */
    public interface OnTopBarClickListener {

        public void onMicOrderClick();

        public void onSwitchCheckedChanged(View v, boolean state);

        public void onMoreClick();

        public void onBackClick(View v);

        public void onShopClick(View v);

        public void toggleActivity();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mShopTipsPopupWindow != null && mShopTipsPopupWindow.isShowing()){
            mShopTipsPopupWindow.dismiss();
        }
    }

    /**
     * Must be called when the bar is discarded. It unregisters from EventBus and cancels a pending
     * auto-dismiss, so r cannot fire on a discarded view.
     */
    public void release(){
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        removeCallbacks(r);
    }

    /**
     * Auto-dismiss task posted by setVisibility each time the bar becomes visible. The same
     * instance is used in every call, so removeCallbacks(r) can cancel it.
     */
    private Runnable r = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
}
