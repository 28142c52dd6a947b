/*
 * Shows a profile card for one target user picked from a rank list and lets the viewer report,
 * block or unblock, follow or unfollow, or open that user's page. showDialog packs the room id,
 * target id and replay flag into the arguments; onAttach reads them, onCreate registers on
 * EventBus, and onViewCreated starts the fetch. The fetch uses a socket request for live rooms and
 * HTTP for replays, and both paths end in updateUI. mCardUserInfo, isLahei and _sid_save are
 * shared by the click handlers, the network callbacks and the EventBus handlers, and onDestroy
 * cancels any pending socket send and unregisters.
 */
package com.youku.laifeng.usercard.live.landscape.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.follow.AttentionBottomPopupDialog;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.MultiBroadcastRoomInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.networkevent.NetworkState;
import com.youku.laifeng.baseutil.networkevent.event.ConnectivityChangedEvent;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.MultiStateView;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.diff.service.usercard.IRankListUserCardDialog;
import com.youku.laifeng.usercard.R;
import com.youku.laifeng.usercard.live.landscape.bean.CardUserInfo;
import com.youku.laifeng.usercard.live.landscape.bean.RoomInfoToRankListUserCardDialogBean;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every wired card control; the public onEventMainThread
 * methods receive EventBus posts only while it is registered, from onCreate until onDestroy.
 */
public class RankListUserCardDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = RankListUserCardDialog.class.getSimpleName();

    private Activity mActivity;
    private LinearLayout mMoreLayout;
    private LinearLayout mcloselayout;
    private RoomInfoToRankListUserCardDialogBean mRoomInfo;
    private CardUserInfo mCardUserInfo;
    private Button mBtnPrivateChat;
    private Button mBtnGoSelfPage;
    private TextView mTextViewName;
    private TextView mTextViewUid;
    private TextView mTextViewOldAddress;
    private TextView mTextViewDesc;
    private LinearLayout mLayoutBottomAttention;
    private ImageView mImageViewBottomAttention;
    private TextView mTextBottomAttention;
    private TextView mTextGuardDuring;
    private ImageView mNetworkImageViewIcon;
    private ImageView mNetworkImageViewSex;
    private LinearLayout mLayoutBottom;

    /**
     * Set from the card's bk field in updateUI and flipped after each successful doLahei call; it
     * picks the add or delete block endpoint and blocks follow attempts.
     */
    private boolean isLahei;
    private boolean isRePlay;
    /**
     * Id of the latest socket request; receive drops replies carrying any other _sid, and while it
     * stays empty onDestroy has nothing to cancel.
     */
    private String _sid_save = "";
    private ILogin iLoginService;
    /**
     * Compared with mTargetUserId to tell whether the card shows the viewer's own profile, which
     * hides the bottom action bar.
     */
    private long mUserId;
    private long mTargetUserId;
    private String mRoomId;
    private DisplayImageOptions mDisplayImageOptions;
    private TextView mTextViewAttNum;
    private TextView mTextViewFansNum;
    private ImageView mTextViewJuBao;
    private ImageView mTextViewLahei;
    /**
     * Written only by the follow and unfollow callbacks; attBtn decides its branch from
     * mCardUserInfo.iad instead.
     */
    private boolean mIsAttention = false;//是否关注
    private MultiStateView mMultiStateView;

    /**
     * A null roomId shows nothing; the bundle keys must match the ones onAttach reads, and the
     * target id travels as a string that is parsed to a long there.
     */
    public static void showDialog(FragmentManager manager, String roomId, String targetUserId, boolean isRePlay) {

        if (roomId != null) {
            RankListUserCardDialog fragment = new RankListUserCardDialog();
            Bundle args = new Bundle();
            args.putString("roomId", roomId);
            args.putBoolean("isRePlay", isRePlay);
            args.putString("targetUserId", targetUserId);
            fragment.setArguments(args);
            fragment.show(manager, "RankListUserCardDialog");
        }

    }

    /**
     * The arguments and the current user are read here so they are ready before onViewCreated
     * sends the first request.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mTargetUserId = StringUtils.parse2Long(getArguments().getString("targetUserId"));
        mRoomId = getArguments().getString("roomId");
        isRePlay = getArguments().getBoolean("isRePlay");
        BeanUserInfo userInfo = UserInfo.getInstance().getUserInfo();
        mUserId = StringUtils.parse2Long(userInfo.getId());
        // Avatar display options that updateUI passes to ImageLoader.
        mDisplayImageOptions = LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon();
    }

    /**
     * Socket payload for the card request: FastJson turns the public fields into JSON keys, so
     * renaming a field changes what is sent; r gets the parsed room id and ti the target user id.
     */
    public static class SendObj implements Serializable {
        public String _sid;
        public long r;
        public long ti;

        public SendObj() {

        }

        public SendObj(String _sid, long r, long ti) {
            this._sid = _sid;
            this.r = r;
            this.ti = ti;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog's title bar so only the inflated layout shows.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        iLoginService = LaifengService.getService(ILogin.class);

        // greenrobot EventBus throws when an object registers twice, hence the check before
        // registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.lf_user_card_fragment_ranklist_, container, false);
        initView(view);
        return view;
    }


    /**
     * Exactly five controls get this fragment as listener (refresh, report, block, profile,
     * follow); the private chat button and close layout are only shown or hidden in updateUI.
     */
    private void initView(View view) {
        mMultiStateView = (MultiStateView) view.findViewById(R.id.lf_user_card_id_multiStateView);
        mTextViewName = (TextView) view.findViewById(R.id.lf_user_card_id_tv_name);
        mTextViewOldAddress = (TextView) view.findViewById(R.id.lf_user_card_id_tv_old_address);
        mTextViewDesc = (TextView) view.findViewById(R.id.lf_user_card_id_tv_desc);
        mLayoutBottomAttention = (LinearLayout) view.findViewById(R.id.lf_user_card_bottom_attention_layout);
        mImageViewBottomAttention = (ImageView) view.findViewById(R.id.lf_user_card_bottom_attention_imageview);
        mTextBottomAttention = (TextView) view.findViewById(R.id.lf_user_card_bottom_attention_textview);
        mTextGuardDuring = (TextView) view.findViewById(R.id.lf_user_card_id_guard_during);
        mNetworkImageViewIcon = (ImageView) view.findViewById(R.id.lf_user_card_iv_user_avatar);
        mNetworkImageViewSex = (ImageView) view.findViewById(R.id.lf_user_card_iv_user_sex);
        mLayoutBottom = (LinearLayout) view.findViewById(R.id.lf_user_card_id_bottom_layout);
        mMoreLayout = (LinearLayout) view.findViewById(R.id.lf_user_card_id_id_iv_more_layout);
        mBtnGoSelfPage = (Button) view.findViewById(R.id.lf_user_card_id_btn_go_self_page);
        mTextViewUid = (TextView) view.findViewById(R.id.lf_user_card_id_tv_uid);
        mTextViewAttNum = (TextView) view.findViewById(R.id.lf_user_card_tv_attnum);
        mTextViewFansNum = (TextView) view.findViewById(R.id.lf_user_card_tv_fansnum);
        mTextViewJuBao = (ImageView) view.findViewById(R.id.lf_user_card_tv_jubao);
        mTextViewLahei = (ImageView) view.findViewById(R.id.lf_user_card_tv_lahei);
        mcloselayout = (LinearLayout) view.findViewById(R.id.lf_user_card_id_iv_close_layout);
        mBtnPrivateChat = (Button) view.findViewById(R.id.lf_user_card_id_btn_privatechat);
        Button buttonRefresh = (Button) view.findViewById(R.id.lf_user_card_id_btn_refresh);
        // SDK builds swap the profile button's label for a different string resource.
        if (LFBaseWidget.isSdk) {
            mBtnGoSelfPage.setText(mActivity.getString(R.string.lf_go_self_page_sdk));
        }
        buttonRefresh.setOnClickListener(this);
        mTextViewJuBao.setOnClickListener(this);
        mTextViewLahei.setOnClickListener(this);
        mBtnGoSelfPage.setOnClickListener(this);
        mLayoutBottomAttention.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch starts here rather than in onCreate because it sets the state of
        // mMultiStateView, which exists only after initView.
        getUserCardUserInfo();
    }

    /**
     * With no network it sets state 1 and sends nothing; otherwise it sets state 3 and asks for
     * the card over the socket for live rooms or over HTTP for replays.
     */
    private void getUserCardUserInfo() {
        try {
            if (!NetWorkUtil.isNetworkConnected(mActivity)) {
                mMultiStateView.setViewState(1);
            } else {
                mMultiStateView.setViewState(3);
                if (!isRePlay) {
                    // Each call makes a fresh sid, so a refresh makes replies to an earlier
                    // request fail the sid check in receive.
                    _sid_save = SocketIOClient.getInstance().getSid("LivehouseCardInfo");//生成_sid
                    // mRoomId must be decimal text here, since Long.parseLong throws
                    // NumberFormatException, which the JSONException catch below does not handle.
                    SendObj info = new SendObj(_sid_save, Long.parseLong(mRoomId), mTargetUserId);
                    // The object is serialized to a string and parsed again because sendUp takes
                    // an org.json JSONObject; this parse is what can raise the caught
                    // JSONException.
                    String ret = FastJsonTools.serialize(info);
                    JSONObject args = new JSONObject(ret);
                    SocketIOClient.getInstance().sendUp(_sid_save, "LivehouseCardInfo", args);
                } else {
                    // Replay path: the target id is formatted into the URL template, and success
                    // stores the body and fills the views.
                    LFHttpClient.getInstance().get(getActivity(), String.format(RestAPI.getInstance().LF_ANCHOR_CARD_GET, mTargetUserId), null, new LFHttpClient.RequestListener<CardUserInfo>() {
                        @Override
                        public void onCompleted(LFHttpClient.OkHttpResponse<CardUserInfo> response) {
                            if (response.isSuccess()) {
                                mCardUserInfo = response.response;
                                updateUI();
                            } else {
                                // An empty server message falls back to a fixed failure text; on
                                // this branch the dialog stays open in its loading state.
                                if (TextUtils.isEmpty(response.responseMessage)) {
                                    ToastUtil.showToast(getContext(), "请求用户数据失败");
                                } else {
                                    ToastUtil.showToast(getContext(), response.responseMessage);
                                }
                            }
                        }

                        @Override
                        public void onException(LFHttpClient.OkHttpResponse<CardUserInfo> error) {
                            if (TextUtils.isEmpty(error.responseMessage)) {
                                ToastUtil.showToast(getContext(), "请求用户数据失败");
                            } else {
                                ToastUtil.showToast(getContext(), error.responseMessage);
                            }
                            // Only a transport exception closes the card; a completed but failed
                            // response only shows a toast.
                            dismiss();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Socket reply for the card request; onEventMainThread makes EventBus deliver it on the UI
     * thread, so views can be touched directly.
     */
    public void onEventMainThread(ImUpDownEvents.GetUserInfoEvent event) {
        MyLog.d(TAG, "GetUserInfoEvent= " + event.responseArgs);
        receive(event.isTimeOut, event.responseArgs);
    }

    /**
     * A timeout shows a toast and sets state 1. Otherwise cd 0 with a matching _sid loads the ci
     * object; for example body {"cd":0,"_sid":"A",...} with _sid_save "A" fills the card, while
     * "_sid":"B" is ignored silently. A missing cd reads as -1 and shows the m text or a default
     * and sets state 1. A missing body or ci throws NullPointerException, which the broad catch
     * swallows, leaving the view as it was.
     */
    private void receive(boolean isTimeOut, String responseArgs) {
        if (isTimeOut) {
            Toast.makeText(mActivity, "数据超时了,请稍候重试", Toast.LENGTH_SHORT).show();
            mMultiStateView.setViewState(1);
        } else {
            try {
                JSONObject body_obj = new JSONObject(responseArgs).optJSONObject("body");
                int cd = body_obj.optInt("cd", -1);
                if (cd == 0) {
                    String _sid = body_obj.optString("_sid", "");
                    if (_sid.equals(_sid_save)) {
                        mCardUserInfo = FastJsonTools.deserialize(body_obj.optJSONObject("ci").toString(), CardUserInfo.class);
                        updateUI();
                    }

                } else {
                    Toast.makeText(mActivity, body_obj.optString("m", "数据异常了"), Toast.LENGTH_SHORT).show();
                    mMultiStateView.setViewState(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Expects mCardUserInfo to be set; both fetch paths call it only after assigning it. It
     * switches the view to state 0 and fills every field from the card.
     */
    private void updateUI() {
        mBtnPrivateChat.setVisibility(View.GONE);
        if (mUserId != mTargetUserId) {
            mcloselayout.setVisibility(View.VISIBLE);
        }

        mMultiStateView.setViewState(0);
        mTextGuardDuring.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(mCardUserInfo.f, mNetworkImageViewIcon, mDisplayImageOptions);
        // gd equal to 1 selects the woman icon; any other value, including 0, selects the man
        // icon.
        if (mCardUserInfo.gd == 1) {
            mNetworkImageViewSex.setImageResource(R.drawable.lf_user_card_woman);
        } else {
            mNetworkImageViewSex.setImageResource(R.drawable.lf_user_card_man);
        }
        mNetworkImageViewSex.setVisibility(View.VISIBLE);
        mTextViewName.setText(mCardUserInfo.n == null ? "" : mCardUserInfo.n);
        // Builds the age and location line: ag 25 with uc "上海" gives "25岁    上海", while ag 0 with
        // an empty uc gives only the fallback city.
        StringBuilder sb = new StringBuilder();
        if (mCardUserInfo.ag > 0) {
            sb.append(mCardUserInfo.ag + "岁    ");
        }
        // An empty location or the literal "未知" is replaced by a fixed city text.
        if (TextUtils.isEmpty(mCardUserInfo.uc) || mCardUserInfo.uc.equals("未知")) {
            sb.append("北京");
        } else {
            sb.append(mCardUserInfo.uc);
        }
        if (sb.toString().trim().length() > 0) {
            mTextViewOldAddress.setText(sb.toString());
        }

        // An empty sg shows a fixed greeting instead.
        if (!TextUtils.isEmpty(mCardUserInfo.sg)) {
            mTextViewDesc.setText(mCardUserInfo.sg);
        } else {
            mTextViewDesc.setText("欢迎来看我的直播");
        }

        // On the viewer's own card the whole bottom bar is hidden; on anyone else's card it shows,
        // and iad decides whether the follow button is drawn as following.
        if (mTargetUserId == mUserId) {
            mLayoutBottom.setVisibility(View.GONE);
        } else {
            mLayoutBottom.setVisibility(View.VISIBLE);
            if (mUserId == mTargetUserId) {
                mBtnGoSelfPage.setVisibility(View.GONE);
            } else {
                mBtnGoSelfPage.setVisibility(View.VISIBLE);
            }
            setAttentionUi(mCardUserInfo.iad != 0);
        }

        // A uid of 0 leaves the uid view with whatever text the layout holds.
        long uid = mCardUserInfo.u;
        if (uid != 0) {
            mTextViewUid.setText("来疯号 " + uid);
        }
        mTextViewAttNum.setText("关注 " + mCardUserInfo.atn);
        mTextViewFansNum.setText("粉丝 " + mCardUserInfo.fs);

        // bk equal to 1 marks the target as blocked and selects the blocked icon; this seeds
        // isLahei for the block toggle.
        isLahei = mCardUserInfo.bk == 1;
        mTextViewLahei.setImageResource(isLahei ? R.drawable.lf_user_card_blocked : R.drawable.lf_user_card_block);
    }

    /**
     * Only restyles the follow button; unlike updateFollowStatus it neither writes iad nor
     * dismisses the rank list.
     */
    private void setAttentionUi(boolean isAttention) {
        if (isAttention) {
            mLayoutBottomAttention.setBackgroundResource(R.drawable.lf_user_card_btn_bg_3);
            mImageViewBottomAttention.setImageResource(R.drawable.lf_user_card_btn_attention_yes);
            mTextBottomAttention.setText("已关注");
            mTextBottomAttention.setTextColor(getResources().getColor(R.color.lf_color_9d9e9f));
        } else {
            mLayoutBottomAttention.setBackgroundResource(R.drawable.lf_user_card_btn_bg_2);
            mImageViewBottomAttention.setImageResource(R.drawable.lf_user_card_btn_attention_no);
            mTextBottomAttention.setText("关注");
            mTextBottomAttention.setTextColor(getResources().getColor(R.color.lf_user_card_btn_color_2));
        }
    }

    //举报
    private void report() {
        // When needLogin returns true this method only logs and stops.
        if (iLoginService.needLogin(getActivity(), "page_laifengperliveroom")) {
            MyLog.d(TAG, "report need login");
        } else {
            String myName = UserInfo.getInstance().getUserInfo().getNickName();
            if (LFBaseWidget.isSdk) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("type", "1");
                hashMap.put("name", myName);
                hashMap.put("content", mCardUserInfo.n);
                EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mActivity, "garbeto_report_sdk", hashMap));
            } else {
                Map<String, String> params = new HashMap<String, String>();

                params.put("type", StringUtils.valueOf(1));
                params.put("name", myName);
                params.put("isroom", String.valueOf(true));
                params.put("content", mCardUserInfo.n);
                AppEvents.AppInnerProtocolEvent event = new AppEvents.AppInnerProtocolEvent(getContext(),
                        "lf://report", params);
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Blocking asks for confirmation first, while unblocking an already blocked user calls doLahei
     * at once.
     */
    private void lahei() {
        if (iLoginService.needLogin(getActivity(), "page_laifengperliveroom")) {
            MyLog.d(TAG, "BlackList need login");
        } else {
            if (false == isLahei) {
                showLaiHeiDialog();
            } else {
                doLahei();
            }
        }
    }

    /**
     * The confirm action runs doLahei; the second listener is empty, so cancelling only closes the
     * popup.
     */
    private void showLaiHeiDialog() {
        AttentionBottomPopupDialog dialog = new AttentionBottomPopupDialog(mActivity, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                doLahei();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });
        dialog.setTitle("拉黑后该用户进入您的黑名单,将不能互相关注,确认要拉黑?");
        dialog.setAction("拉黑");
        dialog.show();
    }

    /**
     * Only a positive u opens the profile through the service; 0 or a negative value shows a
     * toast.
     */
    private void goSelfPage() {
        if (mCardUserInfo.u > 0) {
            LaifengService.getService(IRankListUserCardDialog.class).jumpActivityByProtocol(mActivity, StringUtils.valueOf(mCardUserInfo.u));
        } else {
            ToastUtil.showToast(mActivity, "不合法的用户");
        }
    }

    /**
     * The checks run in this order: login, then block state, then network. When iad is 1 a
     * confirmation precedes unfollowing, and otherwise it follows at once; the waiting dialog
     * shown before each request is closed in that request's callbacks.
     */
    private void attBtn() {
        if (iLoginService.needLogin(getActivity(), "page_laifengperliveroom")) {
            MyLog.d(TAG, "attention need login");
        } else if (isLahei) {
            ToastUtil.showToast(mActivity, "您已拉黑该用户,如想关注请先移除黑名单");
            return;
        } else {
            if (!NetWorkUtil.isNetworkConnected(mActivity)) {
                ErrorContants.showerror(mActivity, "网络连接失败，请稍后重试");
            } else {
                if (mCardUserInfo.iad == 1) {
                    AttentionBottomPopupDialog dialog = new AttentionBottomPopupDialog(mActivity, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            WaitingProgressDialog.show(mActivity, "取消关注中...", true, true);
                            unAttention(mTargetUserId);
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog.setTitle("确定取消关注");
                    dialog.show();
                } else {
                    WaitingProgressDialog.show(mActivity, "关注中...", true, true);
                    attention(mTargetUserId);
                }
            }
        }
    }

    /**
     * Calls the delete endpoint when already blocked and the add endpoint otherwise; every path
     * closes the waiting dialog shown at the start.
     */
    private void doLahei() {
        WaitingProgressDialog.show(getActivity(), "请稍后", true, true);
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("targetUser", mTargetUserId);
        LFHttpClient.getInstance().post(getActivity(), isLahei ? RestAPI.getInstance().LF_POST_FAN_BLACK_DELETE : RestAPI.getInstance().LF_POST_FAN_BLACK_ADD, builder.build(), new LFHttpClient.RequestListener<String>() {

            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                if (!response.isSuccess()) {
                    WaitingProgressDialog.close();
                    ToastUtil.showToast(mActivity, "操作失败");
                    return;
                }
                // isLahei flips only after success, so it keeps matching the server when a call
                // fails.
                isLahei = !isLahei;
                mTextViewLahei.setImageResource(isLahei ? R.drawable.lf_user_card_blocked : R.drawable.lf_user_card_block);
                if (isLahei) {
                    // Blocking ends following, so the follow button is reset, iad is cleared and
                    // the rank list is dismissed through updateFollowStatus.
                    updateFollowStatus(false);
                }
                ToastUtil.showToast(mActivity, isLahei ? "拉黑成功" : "取消拉黑成功");
                WaitingProgressDialog.close();
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                WaitingProgressDialog.close();
                ToastUtil.showToast(mActivity, "操作失败");
            }
        });
    }

    /**
     * Sends the target and room id; on success it updates the button and posts AttentionUserEvent,
     * which this registered dialog also receives at its own handler, repeating
     * updateFollowStatus(true).
     */
    private void attention(final long targetId) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("id", "" + targetId);
        builder.add("rid", mRoomId);
        LFHttpClient.getInstance().post(mActivity, RestAPI.getInstance().LF_ATTENTION_ATT_POST_V2, builder.build(), new LFHttpClient.RequestListener<String>() {

            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                WaitingProgressDialog.close();
                if (response.isSuccess()) {
                    ToastUtil.showToast(mActivity, "关注成功");
                    mIsAttention = true;
                    updateFollowStatus(mIsAttention);
                    EventBus.getDefault().post(new ViewerLiveEvents.AttentionUserEvent(targetId));
                    EventBus.getDefault().post(new ViewerLiveEvents.DoAttentionEvent(true));
                } else {
                    ToastUtil.showToast(mActivity, response.responseMessage);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                WaitingProgressDialog.close();
                ToastUtil.showToast(mActivity, "关注失败");
            }
        });
    }

    /**
     * Same flow as attention but without a room id; the posted UnAttentionUserEvent also reaches
     * this dialog's own handler.
     */
    private void unAttention(final long targetId) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("id", "" + targetId);
        LFHttpClient.getInstance().post(mActivity, RestAPI.getInstance().ATTENTION_CANCEL_POST, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                WaitingProgressDialog.close();
                if (response.isSuccess()) {
                    EventBus.getDefault().post(new ViewerLiveEvents.UnAttentionUserEvent(targetId));
                    mIsAttention = false;
                    updateFollowStatus(mIsAttention);
                    ToastUtil.showToast(mActivity, "取消关注成功");
                    EventBus.getDefault().post(new ViewerLiveEvents.DoAttentionEvent(false));
                } else {
                    ToastUtil.showToast(mActivity, response.responseMessage);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                WaitingProgressDialog.close();
                ToastUtil.showToast(mActivity, "取消关注失败");
            }
        });
    }

    /**
     * Runs for unfollow posts from any sender, including this dialog's own unAttention callback.
     */
    public void onEventMainThread(ViewerLiveEvents.UnAttentionUserEvent event) {
        updateFollowStatus(false);
    }

    public void onEventMainThread(ViewerLiveEvents.AttentionUserEvent event) {
        updateFollowStatus(true);
    }

    /**
     * Dispatches on view id; each id here must match one of the listeners set in initView.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lf_user_card_id_btn_refresh) {
            errorRefresh();
        } else if (v.getId() == R.id.lf_user_card_tv_jubao) {
            report();
        } else if (v.getId() == R.id.lf_user_card_tv_lahei) {
            lahei();
        } else if (v.getId() == R.id.lf_user_card_id_btn_go_self_page) {
            goSelfPage();
        } else if (v.getId() == R.id.lf_user_card_bottom_attention_layout) {
            attBtn();
        }
    }

    /**
     * Repeats the full fetch, which also makes a new sid for the socket path.
     */
    private void errorRefresh() {
        getUserCardUserInfo();
    }

    /**
     * Styles the button like setAttentionUi and also writes iad, so the next attBtn takes the
     * right branch; the null check covers events that arrive before the card loads. Each call also
     * asks the service to dismiss the rank list fragment.
     */
    private void updateFollowStatus(boolean isAttention) {
        if(isAttention) {
            mLayoutBottomAttention.setBackgroundResource(R.drawable.lf_user_card_btn_bg_3);
            mImageViewBottomAttention.setImageResource(R.drawable.lf_user_card_btn_attention_yes);
            mTextBottomAttention.setText("已关注");
            mTextBottomAttention.setTextColor(getResources().getColor(R.color.lf_color_9d9e9f));
            if (mCardUserInfo != null) mCardUserInfo.iad = 1;
        } else {
            mLayoutBottomAttention.setBackgroundResource(R.drawable.lf_user_card_btn_bg_2);
            mImageViewBottomAttention.setImageResource(R.drawable.lf_user_card_btn_attention_no);
            mTextBottomAttention.setText("关注");
            mTextBottomAttention.setTextColor(getResources().getColor(R.color.lf_user_card_btn_color_2));
            if (mCardUserInfo != null) mCardUserInfo.iad = 0;
        }
        LaifengService.getService(IRankListUserCardDialog.class).dismissRankListFragment(mActivity);
    }

    /**
     * Cancels the socket request still tied to the saved sid, then unregisters so no event reaches
     * the destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(_sid_save))
            SocketIOClient.getInstance().cancelSend(_sid_save);
        if (iLoginService != null) {
            iLoginService = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Any connectivity type other than WIFI or MOBILE sets state 1; the null check matters because
     * registration in onCreate comes before the view exists.
     */
    public void onEventMainThread(ConnectivityChangedEvent event) {
        NetworkState.ConnectivityType connectivityType = event.getConnectivityType();
        if (connectivityType != NetworkState.ConnectivityType.WIFI && connectivityType != NetworkState.ConnectivityType.MOBILE && mMultiStateView != null) {
            mMultiStateView.setViewState(1);
        }
    }

    /**
     * Closes the card whenever the body's st is not 1, including when st is missing, since optInt
     * then returns 0; a missing body throws and is swallowed, and the card stays open.
     */
    public void onEventMainThread(ImDownEvents.BroadcastEvent event) {
        try {
            JSONObject body_obj = new JSONObject(event.responseArgs).optJSONObject("body");
            int st = body_obj.optInt("st");
            if (st != 1) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads follow status over HTTP in SDK builds or when room info arrives; room info also sets
     * the button and iad immediately, and the HTTP result can later overwrite them.
     */
    public void onEventMainThread(LoginEvent.MultiBroadcastLoginEvent event) {
        if(LFBaseWidget.isSdk || null != event.mRoomInfo) {
            getAttentionStatus();
        }
        if (null != event.mRoomInfo) {
            MyLog.i(TAG, "mRoomInfo!=null");
            MultiBroadcastRoomInfo mRoomInfo = event.mRoomInfo;
            setAttentionUi(mRoomInfo.getUser().isAttention());
            if (null != mCardUserInfo) {
                MyLog.i(TAG, "mCardUserInfo!=null");
                mCardUserInfo.iad = mRoomInfo.getUser().isAttention() ? 1 : 0;
            }
        }
    }

    /**
     * 获取关注状态
     */
    private void getAttentionStatus() {
        // Offline sets state 1 and skips the request.
        if (!NetWorkUtil.isNetworkConnected(mActivity)) {
            mMultiStateView.setViewState(1);
        } else {
            LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
            builder.add("id", mTargetUserId);
            LFHttpClient.getInstance().get(getActivity(), RestAPI.getInstance().CHECK_IS_ATTENTION, builder.build(), new LFHttpClient.RequestListener<String>() {
                @Override
                public void onCompleted(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                    try {
                        String responseData = okHttpResponse.responseData;
                        if (!TextUtils.isEmpty(responseData)) {
                            JSONObject responseObject = new JSONObject(responseData);
                            // The "attentioned" value is read as a string and parsed, so "1" shows
                            // following and sets iad to 1, while "0" clears it; a missing key or
                            // non-numeric text throws into the catch, leaving the button
                            // unchanged.
                            String attentioned = responseObject.getString("attentioned");
                            int intAttentioned = Integer.parseInt(attentioned);
                            setAttentionUi(intAttentioned != 0);
                            if (mCardUserInfo != null) {
                                mCardUserInfo.iad = intAttentioned != 0 ? 1 : 0;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                    // On a transport exception it shows the server message or a fixed text, then
                    // closes the card.
                    if (TextUtils.isEmpty(okHttpResponse.responseMessage)) {
                        ToastUtil.showToast(getContext(), "请求用户数据失败");
                    } else {
                        ToastUtil.showToast(getContext(), okHttpResponse.responseMessage);
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * The card closes once the session token is reported invalid.
     */
    public void onEventMainThread(LoginEvent.TokenInvalid event) {
        dismiss();
    }


}
