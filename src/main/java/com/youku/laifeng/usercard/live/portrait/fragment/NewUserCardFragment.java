/*
 * Shows one user's profile card for a live room and handles the actions on it: follow, unfollow,
 * blacklist, report, private chat, opening the profile page and impression tags.
 * getUserCardUserInfo loads the profile in one of two ways. Replay and facetime rooms use an HTTP
 * GET. Other rooms send a socket request, and the reply arrives later as an EventBus event that
 * receive matches against the saved _sid. Both paths store the result in newUserCardUserInfo and
 * call updateUI, which fills the views; the click handlers then read and update that same object.
 * EventBus registration in onCreate is paired with unregistering in onDestroy, which also cancels
 * the pending socket request, the delayed tip callbacks and the popup.
 */
package com.youku.laifeng.usercard.live.portrait.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.follow.AttentionBottomPopupDialog;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.event.room.EnterRoomLogicEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.ut.page.UTPageUserCard;
import com.youku.laifeng.baselib.ut.params.RoomParamsBuilder;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.LevelStatic;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.networkevent.NetworkState;
import com.youku.laifeng.baseutil.networkevent.event.ConnectivityChangedEvent;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.MultiStateView;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.popupwindow.LFTipsPopupWindow;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.diff.service.usercard.INewUserCardFragment;
import com.youku.laifeng.lib.diff.service.ut.IUTService;
import com.youku.laifeng.lib.diff.service.ut.UTEntity;
import com.youku.laifeng.usercard.R;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;
import com.youku.laifeng.usercard.live.portrait.data.NewUserCardUserInfo;
import com.youku.laifeng.usercard.live.portrait.event.UserCardEvents;
import com.youku.laifeng.usercard.live.portrait.util.RoleAndAuthorityUtil;
import com.youku.laifeng.usercard.live.portrait.util.UserCardOperateUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so a single onClick routes every card button by
 * comparing view ids. Arguments must be supplied through newInstance, because onCreate reads them
 * all from getArguments().
 */
public class NewUserCardFragment extends Fragment implements
        View.OnClickListener {
    private static final String TAG = "NewUserCardFragment";
    /**
     * Request id of the last socket load. It stays empty when the card is loaded over HTTP or the
     * socket path never ran; onDestroy checks for empty before cancelling, and receive ignores
     * replies whose _sid differs from it.
     */
    private String _sid_save = "";
    /**
     * The room's anchor id. Comparisons with the target and with the logged-in user choose
     * anchor-specific UI, stats and events, and the HTTP card request is built from this id.
     */
    private long mRoomActorId;
    private long mRoomId;
    private int mRoomType;
    /**
     * The logged-in viewer's id, parsed again from UserInfo on every load. Comparing it with
     * mTargetUserId decides whether the card being shown is the viewer's own.
     */
    private long userId;
    /**
     * Last known blacklist state of the target. updateUI sets it from bk == 1 and doLahei flips it
     * after a successful request. It also decides whether doLahei calls the add endpoint or the
     * delete endpoint.
     */
    private boolean isLahei;
    /**
     * Content sent with a report. When the argument is empty, report fills it with the target's
     * name n before sending.
     */
    private String mReportContent;
    /**
     * When either isReplay or isFacetime is true, the card loads over HTTP instead of the socket.
     * isReplay also stops updateUI from showing the close layout.
     */
    private boolean isReplay = false;
    private boolean isFacetime = false;

    /**
     * The user whose card is shown. It is sent as ti in the socket request, as id in follow and
     * unfollow requests, and as targetUser in blacklist requests.
     */
    private long mTargetUserId;
    /**
     * Used only to fill the RoomParamsBuilder of the stats entities.
     */
    private long mScreenId;
    private String mRoomDirection;

    /**
     * Set in onAttach, which runs before onCreate, so the UserCardOperateUtil built in onCreate
     * receives the host activity.
     */
    private Activity mActivity;
    /**
     * Builds and shows the more-operations menu. updateUI uses the result of mesureOperate to
     * decide whether the operate button is visible, and onDestroy releases the helper.
     */
    private UserCardOperateUtil userCardOperateUtil;
    /**
     * Every guarded action stops when needLogin returns true.
     */
    private ILogin iLoginService;

    /**
     * The bundle should carry the keys read in onCreate. A missing key falls back to 0, false or
     * an empty string; roomDirection falls back to null, which is Bundle.getString's default.
     */
    public static NewUserCardFragment newInstance(final Bundle bundle) {
        NewUserCardFragment fragment = new NewUserCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iLoginService = LaifengService.getService(ILogin.class);

        // Registration happens before any view exists, so an event can arrive before initView has
        // run. This is why the connectivity handler null-checks mMultiStateView.
        EventBus.getDefault().register(this);
        // Kept for the impression tag adapter, which inflates one view per tag.
        mInflater = LayoutInflater.from(getActivity());
        mRoomId = getArguments().getLong("room_id", 0);
        mRoomActorId = getArguments().getLong("room_anchor_id", 0);
        mRoomType = getArguments().getInt("room_type", 0);
        mReportContent = getArguments().getString("report_content", "");
        mTargetUserId = getArguments().getLong("target_user_id", 0);
        mDuringText = getArguments().getString("guard_during", "");
        // This line must come after mRoomType and mReportContent are read, because both are passed
        // to the helper here; moving it earlier would hand it the default values.
        userCardOperateUtil = new UserCardOperateUtil(mActivity, mRoomType, mReportContent);
        isReplay = getArguments().getBoolean("replay", false);
        isFacetime = getArguments().getBoolean("facetime", false);

        // The key is camelCase, unlike the snake_case keys above, so callers must use exactly
        // screenId.
        mScreenId = getArguments().getLong("screenId", 0L);
        mRoomDirection = getArguments().getString("roomDirection");

        // Round avatar options, used later when updateUI loads the avatar image.
        mDisplayImageOptions = LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // SDK builds inflate a separate layout. Both layouts must contain every id that initView
        // looks up, or the casts and setters there will fail on a null view.
        View layout = LFBaseWidget.isSdk ? inflater.inflate(R.layout.lf_user_card_fragment_sdk, container, false) :
                inflater.inflate(R.layout.lf_user_card_fragment_, container, false);
        initView(layout);
        return layout;
    }

    private void initView(View layout) {
        mMultiStateView = (MultiStateView) layout.findViewById(R.id.lf_user_card_id_multiStateView);
        mTextViewName = (TextView) layout.findViewById(R.id.lf_user_card_id_tv_name);
        mTextViewOldAddress = (TextView) layout
                .findViewById(R.id.lf_user_card_id_tv_old_address);
        mTextViewDesc = (TextView) layout.findViewById(R.id.lf_user_card_id_tv_desc);
        mBtnAttention = (LinearLayout) layout
                .findViewById(R.id.lf_user_card_id_btn_attention);
        mNetworkImageViewIcon = (ImageView) layout
                .findViewById(R.id.lf_user_card_iv_user_avatar);
        mImageViewLevel = (ImageView) layout
                .findViewById(R.id.lf_user_card_iv_user_level);
        mImageViewOfficial = (ImageView) layout
                .findViewById(R.id.lf_user_card_official);
        mLayoutBottom = (LinearLayout) layout
                .findViewById(R.id.lf_user_card_id_bottom_layout);
        mMoreLayout = (LinearLayout) layout
                .findViewById(R.id.lf_user_card_id_id_iv_more_layout);
        mBtnGoSelfPage = (LinearLayout) layout
                .findViewById(R.id.lf_user_card_id_btn_go_self_page);
        mBtnPrivateChat = (LinearLayout) layout
                .findViewById(R.id.lf_user_card_id_btn_privatechat);
        mContainerUid = (LinearLayout) layout
                .findViewById(R.id.lf_user_ll_uid);
        mContainerGoodNumber = (LinearLayout) layout
                .findViewById(R.id.lf_user_ll_gn);
        mTextViewUid = (TextView) layout
                .findViewById(R.id.lf_user_card_id_tv_uid);
        mTextViewGoodNumber = (TextView) layout
                .findViewById(R.id.lf_user_card_id_tv_gn);
        mTextViewAttNum = (TextView) layout
                .findViewById(R.id.lf_user_card_tv_attnum);
        mTextViewFansNum = (TextView) layout
                .findViewById(R.id.lf_user_card_tv_fansnum);
        mTextViewOperateBtn = (TextView) layout
                .findViewById(R.id.lf_layout_user_card_operate);
        mSexIv = (ImageView) layout
                .findViewById(R.id.lf_user_card_iv_user_sex);
        mAgeTv = (TextView) layout
                .findViewById(R.id.lf_user_card_iv_user_age);
        mJuBaoBtn = (LinearLayout) layout
                .findViewById(R.id.lf_layout_user_card_jubao);
        mLaheiBtn = (LinearLayout) layout
                .findViewById(R.id.lf_layout_user_card_lahei);
        mLaheiTv = (TextView) layout
                .findViewById(R.id.lf_user_card_tv_lahei);
        mCloselayout = (LinearLayout) layout
                .findViewById(R.id.lf_user_card_id_iv_close_layout);
        mButtonRetry = (Button) layout
                .findViewById(R.id.buttonLoadEmpty);
        mTvUid = (TextView) layout.findViewById(R.id.lf_user_id);
        mTvGn = (TextView) layout.findViewById(R.id.lf_user_gn);
        mSexAndAge = (LinearLayout) layout.findViewById(R.id.lf_ll_sex_and_age);

        // Label of the retry button that MultiStateView shows in the failure state; clicking it
        // runs errorRefresh.
        mButtonRetry.setText("刷新一下");

        // The custom typeface is applied to the two count views only when Utils returns one;
        // otherwise they keep the layout's font.
        Typeface typeface = Utils.getTypeFace();
        if (typeface != null) {
            mTextViewAttNum.setTypeface(typeface);
            mTextViewFansNum.setTypeface(typeface);
        }

        // The failure state's title is replaced with a network message and its summary is hidden,
        // since every failure path here shows that same view.
        TextView multiState_empty_title_text = (TextView) layout.findViewById(R.id.textLoadEmpty);
        TextView multiState_empty_summary_text = (TextView) layout.findViewById(R.id.textLoadEmptySummary);
        multiState_empty_title_text.setText("当前网络不太给力哦，请稍后浏览。");
        UIUtil.setGone(true, multiState_empty_summary_text);
        mCloselayout.setOnClickListener(this);
        mJuBaoBtn.setOnClickListener(this);
        mLaheiBtn.setOnClickListener(this);
        mTextViewOperateBtn.setOnClickListener(this);
        mBtnGoSelfPage.setOnClickListener(this);

        // In SDK builds the private chat button is hidden and gets no listener. In other builds it
        // is shown, an exposure entity with code 2201 is sent, and the listener is attached.
        if (LFBaseWidget.isSdk) {
            mBtnPrivateChat.setVisibility(View.GONE);
        } else {
            mBtnPrivateChat.setVisibility(View.VISIBLE);

            UTEntity halfPersonalPrivatechatEntity = UTPageUserCard.getInstance().getHalfPersonalPrivatechatEntity(2201
                    , new RoomParamsBuilder()
                            .setDirection(mRoomDirection)
                            .setRoomid("" + mRoomId)
                            .setLiveid("" + mRoomId)
                            .setScreenid("" + mScreenId)
                            .setSpm_url(NewUserCardActivity.SPM_URL)
                            .setScm("")
                            .build());
            LaifengService.getService(IUTService.class).send(halfPersonalPrivatechatEntity);

            mBtnPrivateChat.setOnClickListener(this);
        }

        // The attention and retry listeners are attached in both builds.
        mBtnAttention.setOnClickListener(this);
        mButtonRetry.setOnClickListener(this);

        /**
         * 观众印象标签
         */
        mImpressionFlowLayout = (TagFlowLayout) layout.findViewById(R.id.lf_id_impression_layout);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. It runs the delayed
     * impression-tip runnables, and onDestroy clears all of its callbacks so they cannot fire
     * after the fragment is gone.
     */
    private WeakHandler mWeakHandler = new WeakHandler(Looper.myLooper());

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here rather than in onCreate because it writes mMultiStateView and,
        // through updateUI, the other views assigned in initView.
        getUserCardUserInfo();
    }

    private void getUserCardUserInfo() {
        // The viewer's id is refreshed on every load, including retries, so the own-card checks in
        // updateUI use the current login.
        mUserInfo = UserInfo.getInstance().getUserInfo();
        userId = StringUtils.parse2Long(mUserInfo.getId());
        try {
            // When offline, no request is made and the view switches to state 1; the retry button
            // then runs this method again.
            if (!NetWorkUtil.isNetworkConnected(mActivity)) {
                mMultiStateView.setViewState(1);
            } else {
                // State 3 is shown while a request is in flight; updateUI switches to state 0 once
                // data arrives.
                mMultiStateView.setViewState(3);

                // The HTTP URL is formatted with mRoomActorId, not mTargetUserId, so in replay and
                // facetime rooms the card is loaded for the room's anchor.
                if (isReplay || isFacetime) {
                    LFHttpClient.getInstance().get(getActivity(),
                            String.format(RestAPI.getInstance().LF_ANCHOR_CARD_GET, mRoomActorId),
                            null, new LFHttpClient.RequestListener<NewUserCardUserInfo>() {
                                             @Override
                                             public void onCompleted(LFHttpClient.OkHttpResponse<NewUserCardUserInfo> response) {
                                                 // A non-success response and an exception both lead
                                                 // to state 1; only a success stores the data and
                                                 // fills the UI.
                                                 if (response.isSuccess()) {
                                                     newUserCardUserInfo = response.response;
                                                     updateUI();
                                                 } else {
                                                     mMultiStateView.setViewState(1);
                                                 }
                                             }

                                             @Override
                                             public void onException(LFHttpClient.OkHttpResponse<NewUserCardUserInfo> error) {
                                                 mMultiStateView.setViewState(1);
                                             }
                                         }
                    );
                } else {
                    // The socket path takes a fresh sid for this request name and saves it in
                    // _sid_save. The SendObj is serialized to a JSON string and parsed into a
                    // JSONObject before sendUp. The reply comes back as
                    // NewUserCardPeopleXiuLiveEvent and is handled by receive.
                    String name = "XiuLiveCardInfo";
                    _sid_save = SocketIOClient.getInstance().getSid(name);
                    SendObj sendObj = new SendObj(_sid_save, mRoomId, mTargetUserId);
                    String dataInfo = FastJsonTools.serialize(sendObj);
                    JSONObject object = new JSONObject(dataInfo);

                    SocketIOClient.getInstance().sendUp(_sid_save, name, object);
                }
            }
        } catch (JSONException e) {
            // If building the JSONObject throws, nothing is sent and the view stays in state 3
            // until the user leaves or a connectivity change sets state 1.
            e.printStackTrace();
        }
    }

    /**
     * Body of the socket card request: _sid echoes the request id so receive can match the reply,
     * r is the room id and ti the target user id. Their serialized form becomes the keys of the
     * JSON sent up.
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

    /**
     * Null until the first load succeeds. It is replaced on each successful load and updated in
     * place by the follow and blacklist callbacks; more() and the attention event handlers check
     * it for null.
     */
    private NewUserCardUserInfo newUserCardUserInfo;

    /**
     * Requires newUserCardUserInfo to be non-null, which holds because both load paths call it
     * only after storing a result. It fills every card view and sets button visibility, sending an
     * exposure entity (code 2201) for each button it reveals.
     */
    private void updateUI() {
        // The close layout and its complain exposure appear only when the card is not the viewer's
        // own and the room is not a replay.
        if (userId != mTargetUserId) {
            if (!isReplay) {
                mCloselayout.setVisibility(View.VISIBLE);

                UTEntity halfPersonalComplainEntity = UTPageUserCard.getInstance().getHalfPersonalComplainEntity(2201
                        , new RoomParamsBuilder()
                                .setDirection(mRoomDirection)
                                .setRoomid("" + mRoomId)
                                .setLiveid("" + mRoomId)
                                .setScreenid("" + mScreenId)
                                .setSpm_url(NewUserCardActivity.SPM_URL)
                                .setScm("")
                                .build());
                LaifengService.getService(IUTService.class).send(halfPersonalComplainEntity);
            }
        }

        // hasItem reports whether the helper found any operation for this user and room; it only
        // controls the operate button's visibility below.
        boolean hasItem = userCardOperateUtil.mesureOperate(newUserCardUserInfo, mRoomActorId);

        mMultiStateView.setViewState(0);
        ImageLoader.getInstance().displayImage(newUserCardUserInfo.f,
                mNetworkImageViewIcon, mDisplayImageOptions);
        // ia == 1 picks the anchor level from al, and any other value picks the user level from l.
        // A level of 0 or below, or a missing bitmap, hides the view. Example: ia = 0, l = 5 shows
        // the user-level bitmap looked up for "5"; ia = 1, al = 0 hides it.
        if (newUserCardUserInfo.ia == 1) {
            // 主播
            if (newUserCardUserInfo.al > 0) {
                Bitmap levelBitmap = LevelStatic.getInstance().getAnchorLevelById(StringUtils.valueOf(newUserCardUserInfo.al));
                if (levelBitmap != null) {
                    mImageViewLevel.setVisibility(View.VISIBLE);
                    mImageViewLevel.setImageBitmap(levelBitmap);
                } else {
                    mImageViewLevel.setVisibility(View.GONE);
                }
            } else {
                mImageViewLevel.setVisibility(View.GONE);
            }
        } else {
            // 用户
            if (newUserCardUserInfo.l > 0) {
                Bitmap levelBitmap = LevelStatic.getInstance().getUserLevelById(StringUtils.valueOf(newUserCardUserInfo.l));
                if (levelBitmap != null) {
                    mImageViewLevel.setVisibility(View.VISIBLE);
                    mImageViewLevel.setImageBitmap(levelBitmap);
                } else {
                    mImageViewLevel.setVisibility(View.GONE);
                }
            } else {
                mImageViewLevel.setVisibility(View.GONE);
            }
        }

        // The official badge is only ever made visible here and relies on the layout's default
        // otherwise.
        if (newUserCardUserInfo.tgf == 1) {
            mImageViewOfficial.setVisibility(View.VISIBLE);
        }
        // A null name becomes an empty string, so setText never receives null.
        mTextViewName.setText(newUserCardUserInfo.n == null ? ""
                : newUserCardUserInfo.n);
        mAgeTv.setText(StringUtils.valueOf(Long.valueOf(newUserCardUserInfo.ag)));
        // gd == 1 selects the girl background and icon; every other value, including 0, selects
        // the boy ones.
        mSexAndAge.setBackgroundResource(newUserCardUserInfo.gd == 1 ? R.drawable.lf_user_card_sex_bg_girl : R.drawable.lf_user_card_sex_bg_boy);
        mSexIv.setImageResource(newUserCardUserInfo.gd == 1 ? R.drawable.lf_ic_user_card_girl : R.drawable.lf_ic_user_card_boy);

        // An empty city or the literal "未知" is replaced with the fixed text "北京"; any other value
        // is shown as given.
        if (TextUtils.isEmpty(newUserCardUserInfo.uc) || newUserCardUserInfo.uc.equals("未知")) {
            mTextViewOldAddress.setText("北京");
        } else {
            mTextViewOldAddress.setText(newUserCardUserInfo.uc);
        }
        // An empty signature shows the default welcome line instead.
        if (TextUtils.isEmpty(newUserCardUserInfo.sg)) {
            mTextViewDesc.setText("欢迎来看我的直播");
        } else {
            mTextViewDesc.setText(newUserCardUserInfo.sg);
        }
        // The operate button may appear in two cases. First, the target is not the viewer, is the
        // room anchor and has the super-admin role in or. Second, the target is not the viewer,
        // not the anchor, and vi != 1. Even then it appears only if hasItem is true. INVISIBLE is
        // used rather than GONE, so the space stays reserved. Example: on the viewer's own card
        // the third branch always hides it.
        if (newUserCardUserInfo.u != userId
                && newUserCardUserInfo.u == mRoomActorId
                && RoleAndAuthorityUtil.haveRole(newUserCardUserInfo.or,
                RoleAndAuthorityUtil.role_super_admin)) {
            mTextViewOperateBtn.setVisibility(hasItem ? View.VISIBLE : View.INVISIBLE);
        } else if (newUserCardUserInfo.u != userId
                && newUserCardUserInfo.u != mRoomActorId
                && newUserCardUserInfo.vi != 1) {
            mTextViewOperateBtn.setVisibility(hasItem ? View.VISIBLE : View.INVISIBLE);
        } else {
            mTextViewOperateBtn.setVisibility(View.INVISIBLE);
        }
        // The bottom action bar appears only on another user's card whose vi is not 1.
        if (mTargetUserId != userId && newUserCardUserInfo.vi != 1) {
            mLayoutBottom.setVisibility(View.VISIBLE);
            // When the viewer is the anchor, the profile button is hidden and private chat takes
            // the left-edge background; otherwise private chat sits in the centre between the two
            // other buttons.
            if (userId == mRoomActorId) {
                // 主播
                mBtnGoSelfPage.setVisibility(View.GONE);
                mBtnPrivateChat.setBackgroundResource(R.drawable.lf_user_card_btn_bg_left);
            } else {
                // 用户
                mBtnGoSelfPage.setVisibility(View.VISIBLE);

                UTEntity halfPersonalPersonalindexEntity = UTPageUserCard.getInstance().getHalfPersonalPersonalindexEntity(2201
                        , new RoomParamsBuilder()
                                .setDirection(mRoomDirection)
                                .setRoomid("" + mRoomId)
                                .setLiveid("" + mRoomId)
                                .setScreenid("" + mScreenId)
                                .setSpm_url(NewUserCardActivity.SPM_URL)
                                .setScm("")
                                .build());
                LaifengService.getService(IUTService.class).send(halfPersonalPersonalindexEntity);
                mBtnPrivateChat.setBackgroundResource(R.drawable.lf_user_card_btn_bg_center);
                if (LFBaseWidget.isSdk) {
                    mBtnPrivateChat.setVisibility(View.GONE);
                } else {
                    mBtnPrivateChat.setVisibility(View.VISIBLE);
                }
            }
            // Any non-zero iad is shown as followed; the click handler, however, tests iad == 1.
            setAttentionUi(newUserCardUserInfo.iad != 0);
        } else {
            mLayoutBottom.setVisibility(View.GONE);
        }
        // Only one of the two id views is shown. A non-empty gn shows "靓号:" plus gn; otherwise the
        // plain uid is shown, or an empty text when uid is 0. Example: gn = "", u = 123 displays
        // "ID:123".
        long uid = newUserCardUserInfo.u;
        String good_number = newUserCardUserInfo.gn;

        if (TextUtils.isEmpty(good_number)) {
            UIUtil.setGone(mTvGn, true);
            UIUtil.setGone(mTvUid, false);
            if (uid != 0L) {
                mTvUid.setText("ID:" + uid);
            } else {
                mTvUid.setText("");
            }
        } else {
            UIUtil.setGone(mTvUid, true);
            UIUtil.setGone(mTvGn, false);
            mTvGn.setText("靓号:" + good_number);
        }

        // Both counts go through transformUnit, so 0 or less shows "0" and 10000 or more is shown
        // in units of ten thousand.
        mTextViewAttNum.setText("" + transformUnit(newUserCardUserInfo.atn));
        mTextViewFansNum.setText("" + transformUnit(newUserCardUserInfo.fs));
        // bk == 1 means blacklisted. The label and isLahei are set together so the click handlers
        // see the same state the user sees.
        isLahei = newUserCardUserInfo.bk == 1;
        mLaheiTv.setText(isLahei ? "已拉黑" : "拉黑");

        // isa == 1 turns on impression tags. A null or empty tgs is replaced with a new list so
        // that the sentinel entry can be appended below.
        if (newUserCardUserInfo.isa == 1) {
            if(newUserCardUserInfo.tgs == null || newUserCardUserInfo.tgs.size() == 0) {
                newUserCardUserInfo.tgs = new ArrayList<>();
            }

            // Only on the anchor's own card is the "添加标签" entry appended as the last tag, and only
            // there is the one-time guide tip scheduled.
            if (mTargetUserId == mRoomActorId) {
                newUserCardUserInfo.tgs.add("添加标签");

                /**
                 * 表示是否引导主播给自己添加印象标签
                 */
                if(!SharedPreferencesUtil.getInstance().isShowImpressionTips4Actor()) {
                    // After 3000 ms the tip is shown above the tag layout if the activity is still
                    // running. The preference is then set to true even if the tip was not shown,
                    // so it is scheduled at most once per install state. A second runnable at 6000
                    // ms dismisses it, giving a 3-second display.
                    mWeakHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyLog.d(TAG, "touch here boolean = " + SharedPreferencesUtil.getInstance().isShowImpressionTips4Actor());
                            String tipsContent = "快来选择你对主播的印象吧";

                            if (getActivity() != null && !getActivity().isFinishing()) {
                                try {
                                    mPopupWindow = new LFTipsPopupWindow(getActivity(), tipsContent);
                                    mPopupWindow.showUp(mImpressionFlowLayout);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            SharedPreferencesUtil.getInstance().setShowImpressionTips4Actor(true);
                        }
                    }, 3000);
                    mWeakHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPopupWindow != null) {
                                mPopupWindow.dismiss();
                            }
                        }
                    }, 6000);
                }
            }
            // The tag layout is made visible and its exposure entity sent before the adapter is
            // attached.
            UIUtil.setGone(false, mImpressionFlowLayout);

            UTEntity halfPersonalAddtagEntity = UTPageUserCard.getInstance().getHalfPersonalAddtagEntity(2201
                    , new RoomParamsBuilder()
                            .setDirection(mRoomDirection)
                            .setRoomid("" + mRoomId)
                            .setLiveid("" + mRoomId)
                            .setScreenid("" + mScreenId)
                            .setSpm_url(NewUserCardActivity.SPM_URL)
                            .setScm("")
                            .build());
            LaifengService.getService(IUTService.class).send(halfPersonalAddtagEntity);

            // Views are chosen by text: an entry equal to "添加标签" inflates the add-item layout, and
            // every other entry becomes a plain impression TextView.
            mImpressionFlowLayout.setAdapter(new TagAdapter<String>(newUserCardUserInfo.tgs) {
                @Override
                public View getView(FlowLayout parent, int position, String str) {
                    View view;
                    if (str.equals("添加标签")) {
                        view = mInflater.inflate(R.layout.lf_label_add_item, mImpressionFlowLayout, false);
                        TextView label_text = (TextView) view.findViewById(R.id.lf_impression_add_text);
                        label_text.setText(str);
                    } else {
                        TextView tv = (TextView)mInflater.inflate(R.layout.lf_card_display_impression_tv, mImpressionFlowLayout, false);
                        tv.setText(str);
                        view = tv;
                    }
                    return view;
                }
            });
            mImpressionFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    if (position == newUserCardUserInfo.tgs.size() - 1) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("aid", newUserCardUserInfo.u + "");
                        AppEvents.AppInnerProtocolEvent event = new AppEvents.AppInnerProtocolEvent(getActivity(),
                                "lf://anchor_impression", params);
                        EventBus.getDefault().post(event);

                        UTEntity halfPersonalAddtagEntity = UTPageUserCard.getInstance().getHalfPersonalAddtagEntity(2101
                                , new RoomParamsBuilder()
                                        .setDirection(mRoomDirection)
                                        .setRoomid("" + mRoomId)
                                        .setLiveid("" + mRoomId)
                                        .setScreenid("" + mScreenId)
                                        .setSpm_url(NewUserCardActivity.SPM_URL)
                                        .setScm("")
                                        .build());
                        LaifengService.getService(IUTService.class).send(halfPersonalAddtagEntity);
                    }
                    return true;
                }
            });
        } else {
            UIUtil.setGone(true, mImpressionFlowLayout);
        }

        // The facetime overrides run last, so they win over the visibility set earlier. The
        // attention button then takes the full-width background because it is the only button
        // left.
        if (isFacetime) {
            mBtnGoSelfPage.setVisibility(View.GONE);
            mBtnPrivateChat.setVisibility(View.GONE);
            mBtnAttention.setBackgroundResource(R.drawable.lf_user_card_btn_bg_all);
        }
    }

    /**
     * 设置关注状态
     *
     * @param flag
     */
    private void setAttentionUi(boolean flag) {
        // Shows the followed or unfollowed look. Each call also sends an exposure entity for the
        // action the button now offers: cancel-follow when flag is true, add-follow when false.
        // Repeated calls therefore send repeated entities.
        TextView attention_tv = (TextView) mBtnAttention
                .findViewById(R.id.attention);
        ImageView attention_iv = (ImageView) mBtnAttention
                .findViewById(R.id.lf_iv_attention);
        if (flag) {
            attention_tv.setText("已关注");
            attention_tv.setTextColor(mActivity.getResources().getColor(
                    R.color.lf_color_000000));
            attention_iv
                    .setImageResource(R.drawable.lf_user_card_attentioned);
            UTEntity halfPersonalCancelfollowEntity = UTPageUserCard.getInstance().getHalfPersonalCancelfollowEntity(2201
                    , new RoomParamsBuilder()
                            .setDirection(mRoomDirection)
                            .setRoomid("" + mRoomId)
                            .setLiveid("" + mRoomId)
                            .setScreenid("" + mScreenId)
                            .setSpm_url(NewUserCardActivity.SPM_URL)
                            .setScm("")
                            .build());
            LaifengService.getService(IUTService.class).send(halfPersonalCancelfollowEntity);
        } else {
            attention_tv.setText("关注");
            attention_tv.setTextColor(mActivity.getResources().getColor(
                    R.color.lf_color_FFD013));
            attention_iv.setImageResource(R.drawable.lf_user_card_attention);

            UTEntity halfPersonalAddfollowEntity = UTPageUserCard.getInstance().getHalfPersonalAddfollowEntity(2201
                    , new RoomParamsBuilder()
                            .setDirection(mRoomDirection)
                            .setRoomid("" + mRoomId)
                            .setLiveid("" + mRoomId)
                            .setScreenid("" + mScreenId)
                            .setSpm_url(NewUserCardActivity.SPM_URL)
                            .setScm("")
                            .build());
            LaifengService.getService(IUTService.class).send(halfPersonalAddfollowEntity);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pending tip runnables are removed before the popup is dismissed, so the 3-second show
        // cannot reopen the popup after this point.
        if (mWeakHandler != null) {
            mWeakHandler.removeCallbacksAndMessages(null);
        }
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }

        super.onDestroy();

        // The socket request is cancelled only when one was made. An empty sid means the HTTP path
        // was used or no load ran.
        if (!TextUtils.isEmpty(_sid_save)) {
            SocketIOClient.getInstance().cancelSend(_sid_save);
        }
        if (userCardOperateUtil != null) {
            userCardOperateUtil.release();
        }
        if (iLoginService != null) {
            iLoginService = null;
        }

        // Pairs with the register in onCreate; after this no onEventMainThread handler here is
        // called.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatch compares view ids, so each listened button needs a distinct id in both layouts.
        if (view.getId() == mTextViewOperateBtn.getId()) {
            more();
        } else if (view.getId() == mJuBaoBtn.getId()) {
            // Reporting and blacklisting check login before anything else. For reporting, this
            // keeps the complain click entity from being sent for a viewer who is not logged in.
            if (iLoginService.needLogin(getActivity(), "page_laifengperliveroom")) return;
            UTEntity halfPersonalComplainEntity = UTPageUserCard.getInstance().getHalfPersonalComplainEntity(2101
                    , new RoomParamsBuilder()
                            .setDirection(mRoomDirection)
                            .setRoomid("" + mRoomId)
                            .setLiveid("" + mRoomId)
                            .setScreenid("" + mScreenId)
                            .setSpm_url(NewUserCardActivity.SPM_URL)
                            .setScm("")
                            .build());
            LaifengService.getService(IUTService.class).send(halfPersonalComplainEntity);
            report();
        } else if (view.getId() == mLaheiBtn.getId()) {
            if (iLoginService.needLogin(getActivity(), "page_laifengperliveroom")) return;
            lahei();
        } else if (view.getId() == mBtnGoSelfPage.getId()) {
            goSelfPage();
        } else if (view.getId() == mBtnPrivateChat.getId()) {
            privateChat();
        } else if (view.getId() == mBtnAttention.getId()) {
            attBtn();
        } else if (view.getId() == mButtonRetry.getId()) {
            errorRefresh();
        }
    }

    /**
     * 打开更多操作对话框
     */
    private void more() {
        // The operations are recomputed from the current data rather than reusing updateUI's
        // hasItem, then the menu is shown. Nothing happens before a load succeeds.
        if (newUserCardUserInfo != null && userCardOperateUtil != null) {
            userCardOperateUtil.mesureOperate(newUserCardUserInfo, mRoomActorId);
            userCardOperateUtil.showOperate();
        }
    }

    /**
     * 举报
     */
    private void report() {
        if (iLoginService.needLogin(getActivity(), "page_laifengperliveroom")) {
            MyLog.d(TAG, "report need login");
        }else {
            if (TextUtils.isEmpty(mReportContent)) {
                // When no report text was passed in, the target's name is used, which requires the
                // card data to be loaded.
                mReportContent = newUserCardUserInfo.n;
            }
            // There are three routes. In facetime the report is handed off by event and the host
            // activity finishes. When the target is the room anchor, a
            // ViewerLiveEvents.ReportEvent is posted. Any other target gets a report protocol
            // event, shaped differently for SDK and app builds.
            if (isFacetime) {
                //视频聊天中举报
                EventBus.getDefault().post(new UserCardEvents.FacetimeReportEvent());
                getActivity().finish();
            } else if (mRoomActorId == mTargetUserId) {
                EventBus.getDefault().post(new ViewerLiveEvents.ReportEvent());
            } else {
                if (LFBaseWidget.isSdk) {
                    String myName = UserInfo.getInstance().getUserInfo().getNickName();
                    String content = mReportContent;
                    HashMap<String, String> prams = new HashMap<>();
                    prams.put("name", myName);
                    prams.put("content", content);
                    if (mActivity != null) {
                        MyLog.i(TAG, "mActivity is null = false");
                    } else {
                        MyLog.i(TAG, "mActivity is null = true");
                    }
                    EventBus.getDefault()
                            .post(new AppEvents.AppProtocolEvent(mActivity, "garbeto_report_sdk",
                                    prams));
                } else {
                    String myName = UserInfo.getInstance().getUserInfo().getNickName();
                    String content = mReportContent;

                    Map<String, String> params = new HashMap<>();
                    params.put("type", StringUtils.valueOf(1));
                    params.put("name", myName);
                    params.put("isroom", String.valueOf(true));
                    params.put("content", content);

                    AppEvents.AppInnerProtocolEvent event = new AppEvents.AppInnerProtocolEvent(getContext(),
                            "lf://report", params);
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    /**
     * 拉黑
     */
    private void lahei() {
        if (iLoginService.needLogin(getActivity(), "page_laifengperliveroom")) {
            MyLog.d(TAG, "Blacklist need login");
        }else {
            // Adding to the blacklist asks for confirmation first, while removing an existing
            // blacklist entry calls doLahei straight away.
            if (!isLahei) {
                showDialog();
            } else {
                doLahei();
            }
        }
    }

    /**
     * 进入用户主页
     */
    private void goSelfPage() {
        // The target id must be positive; otherwise a toast is shown and nothing opens. In non-SDK
        // builds, opening the anchor's page also calls the extra room-user-card tracker.
        if (newUserCardUserInfo.u > 0) {
            if (!LFBaseWidget.isSdk) {
                if (newUserCardUserInfo.u == mRoomActorId) {
                    LaifengService.getService(INewUserCardFragment.class).room_user_card_enter_page(mActivity);
                }
            }

            UTEntity halfPersonalPersonalindexEntity = UTPageUserCard.getInstance().getHalfPersonalPersonalindexEntity(2101
                    , new RoomParamsBuilder()
                            .setDirection(mRoomDirection)
                            .setRoomid("" + mRoomId)
                            .setLiveid("" + mRoomId)
                            .setScreenid("" + mScreenId)
                            .setSpm_url(NewUserCardActivity.SPM_URL)
                            .setScm("")
                            .build());
            LaifengService.getService(IUTService.class).send(halfPersonalPersonalindexEntity);
            LaifengService.getService(INewUserCardFragment.class).jumpActivityByProtocol(mActivity, StringUtils.valueOf(newUserCardUserInfo.u));
        } else {
            ToastUtil.showToast(mActivity, "不合法的用户");
        }
    }


    /**
     * 私聊
     */
    private void privateChat() {
        if (iLoginService.needLogin(getActivity(), "page_laifengperliveroom")) {
            MyLog.d(TAG, "privateChat need login");
        } else {
            UTEntity halfPersonalPrivatechatEntity = UTPageUserCard.getInstance().getHalfPersonalPrivatechatEntity(2101
                    , new RoomParamsBuilder()
                            .setDirection(mRoomDirection)
                            .setRoomid("" + mRoomId)
                            .setLiveid("" + mRoomId)
                            .setScreenid("" + mScreenId)
                            .setSpm_url(NewUserCardActivity.SPM_URL)
                            .setScm("")
                            .build());
            LaifengService.getService(IUTService.class).send(halfPersonalPrivatechatEntity);

            // The click tracker runs before the id check, so it runs even when the id check then
            // rejects the user.
            LaifengService.getService(INewUserCardFragment.class).room_card_click_private_chat(mActivity);

            // For a positive id the conversation opens with the target's id, name, avatar and
            // follow flag, and the host activity then finishes, closing the card.
            if (newUserCardUserInfo.u > 0) {
                LaifengService.getService(INewUserCardFragment.class)
                            .launchConversationActivity(mActivity, newUserCardUserInfo.u, newUserCardUserInfo.n, newUserCardUserInfo.f, newUserCardUserInfo.iad);
                if (mActivity != null) {
                    mActivity.finish();
                }
            } else {
                ToastUtil.showToast(mActivity, "不合法的用户");
            }
        }
    }

    /**
     * 关注按钮
     */
    private void attBtn() {
        if (iLoginService.needLogin(getActivity(), "page_laifengperliveroom")) {
            MyLog.d(TAG, "attention need login");
        }else {
            // Checks run in order: login, blacklist, then network. A blacklisted target cannot be
            // followed until the blacklist is removed, and offline attempts show an error without
            // any request.
            if (isLahei) {
                ToastUtil.showToast(mActivity, "您已拉黑该用户,如想关注请先移除黑名单");
            } else if (!NetWorkUtil.isNetworkConnected(mActivity)) {
                ErrorContants.showerror(mActivity, "网络连接失败，请稍后重试");
            } else {
                // When already following (iad == 1), a confirm dialog is shown and only its
                // confirm action sends the unfollow; the second listener is the empty cancel
                // action.
                if (newUserCardUserInfo.iad == 1) {
                    AttentionBottomPopupDialog dialog = new AttentionBottomPopupDialog(
                            mActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            WaitingProgressDialog.show(mActivity, "取消关注中...", true, true);

                            UTEntity halfPersonalCancelfollowEntity = UTPageUserCard.getInstance().getHalfPersonalCancelfollowEntity(2101
                                    , new RoomParamsBuilder()
                                            .setDirection(mRoomDirection)
                                            .setRoomid("" + mRoomId)
                                            .setLiveid("" + mRoomId)
                                            .setScreenid("" + mScreenId)
                                            .setSpm_url(NewUserCardActivity.SPM_URL)
                                            .setScm("")
                                            .build());
                            LaifengService.getService(IUTService.class).send(halfPersonalCancelfollowEntity);

                            unAttention();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                        }
                    });
                    dialog.setTitle("确定取消关注");
                    dialog.show();
                } else {
                    // 关注的是主播时上报统计
                    if (newUserCardUserInfo.u == mRoomActorId) {
                        LaifengService.getService(INewUserCardFragment.class).room_user_card_page_att_click(mActivity);

                        UTEntity halfPersonalAddfollowEntity = UTPageUserCard.getInstance().getHalfPersonalAddfollowEntity(2101
                                , new RoomParamsBuilder()
                                        .setDirection(mRoomDirection)
                                        .setRoomid("" + mRoomId)
                                        .setLiveid("" + mRoomId)
                                        .setScreenid("" + mScreenId)
                                        .setSpm_url(NewUserCardActivity.SPM_URL)
                                        .setScm("")
                                        .build());
                        LaifengService.getService(IUTService.class).send(halfPersonalAddfollowEntity);
                    }
                    // The progress dialog opened here is closed by whichever callback of
                    // attention() runs.
                    WaitingProgressDialog.show(mActivity, "关注中...", true, true);
                    attention();
                }
            }
        }
    }

    /**
     * 关注接口
     */
    private void attention() {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        // The follow request sends the target id and the room id.
        builder.add("id", mTargetUserId);
        builder.add("rid", mRoomId);
        LFHttpClient.getInstance().post(mActivity, RestAPI.getInstance().LF_ATTENTION_ATT_POST_V2,
                builder.build(), new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        WaitingProgressDialog.close();
                        if (response.isSuccess()) {
                            // The isRoomIN flag is read from the arguments when the response
                            // arrives; it and the anchor check together trigger the all-live
                            // follow tracker.
                            boolean isRoomIn = getArguments().getBoolean("isRoomIN", false);
                            if (isRoomIn && mTargetUserId == mRoomActorId) {
                                MyLog.i("adhoc_sdk","直播间总关注数 ---> alllive_follow --");
                                LaifengService.getService(INewUserCardFragment.class).adhocTracker_alllive_follow(mActivity);
                            }
                            ToastUtil.showToast(mActivity, "关注成功");
                            setAttentionUi(true);
                            // The local flag is updated so later clicks take the unfollow path.
                            // The AttentionUserEvent posted next is also received by this
                            // fragment, which sets the same state again.
                            newUserCardUserInfo.iad = 1;

                            EventBus.getDefault().post(new ViewerLiveEvents.AttentionUserEvent(mTargetUserId));
                            LaifengService.getService(INewUserCardFragment.class)
                                    .rongCloudAPI_updateRelationIMExtra_MESSAGE_TYPE_ATTENTION(StringUtils.valueOf(mTargetUserId));
                            LaifengService.getService(INewUserCardFragment.class).rongCloudAPI_refreshPrivateChatList(StringUtils.valueOf(mTargetUserId));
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
     * 取消关注接口
     */
    private void unAttention() {
        // Unlike follow, the unfollow request sends only the target id.
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("id", mTargetUserId);
        LFHttpClient.getInstance().post(mActivity, RestAPI.getInstance().ATTENTION_CANCEL_POST,
                builder.build(), new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        WaitingProgressDialog.close();
                        if (response.isSuccess()) {
                            ToastUtil.showToast(mActivity, "取消关注成功");
                            setAttentionUi(false);
                            newUserCardUserInfo.iad = 0;

                            EventBus.getDefault().post(new ViewerLiveEvents.UnAttentionUserEvent(mTargetUserId));
                            LaifengService.getService(INewUserCardFragment.class)
                                    .rongCloudAPI_updateRelationIMExtra_MESSAGE_TYPE_STRANGE(StringUtils.valueOf(mTargetUserId));
                            LaifengService.getService(INewUserCardFragment.class).rongCloudAPI_refreshPrivateChatList(StringUtils.valueOf(mTargetUserId));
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
     * Keeps the card in step with follow changes made elsewhere. The null check drops events that
     * arrive before any card data has loaded.
     */
    public void onEventMainThread(ViewerLiveEvents.UnAttentionUserEvent event) {
        if (newUserCardUserInfo == null) {
            return;
        }
        setAttentionUi(false);
        newUserCardUserInfo.iad = 0;
    }

    public void onEventMainThread(ViewerLiveEvents.AttentionUserEvent event) {
        if (newUserCardUserInfo == null) {
            return;
        }
        setAttentionUi(true);
        newUserCardUserInfo.iad = 1;
    }


    /**
     * Retry runs the full load again, so a socket reload gets a new sid and replies to the older
     * request are then ignored by receive.
     */
    private void errorRefresh() {
        getUserCardUserInfo();
    }

    /**
     * 拉黑提示
     */
    private void showDialog() {
        // Confirm performs the blacklist request; the second listener is an empty cancel action.
        AttentionBottomPopupDialog dialog = new AttentionBottomPopupDialog(
                mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                doLahei();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
        dialog.setTitle("拉黑后该用户进入您的黑名单,将不能互相关注,确认要拉黑?");
        dialog.setAction("拉黑");
        dialog.show();
    }

    /**
     * Formats a count for display. Values of 0 or less give "0" and values below 10000 are shown
     * as they are. Larger values are divided by 10000 (the BigDecimal scale of 4) and rounded
     * half-up to one decimal with "W" appended. Examples: 12345 becomes 1.2345 and then "1.2W";
     * 15000 gives "1.5W"; 99999 becomes 9.9999 and rounds to "10.0W".
     */
    private String transformUnit(long fansNum) {
        String fans = "";
        if (fansNum <= 0) {
            fans = "0";
        } else if (fansNum < 10000) {
            fans = StringUtils.valueOf(fansNum);
        } else {
            BigDecimal b = BigDecimal.valueOf(fansNum, 4);
            double d1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            fans = d1 + "W";
        }
        return fans;
    }

    private void doLahei() {
        WaitingProgressDialog.show(getActivity(), "请稍后", true, true);
        LFHttpClient.ParamsBuilder params = new LFHttpClient.ParamsBuilder();
        params.add("targetUser", mTargetUserId);
        // The endpoint is chosen from the state before the request: blacklisted calls delete,
        // otherwise add. On success the state is flipped to match.
        LFHttpClient.getInstance().post(getActivity(), isLahei ?
                        RestAPI.getInstance().LF_POST_FAN_BLACK_DELETE : RestAPI.getInstance().LF_POST_FAN_BLACK_ADD,
                params.build(), new LFHttpClient.RequestListener<String>() {

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> error) {
                        WaitingProgressDialog.close();
                        ToastUtil.showToast(mActivity, "操作失败");
                    }

                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // On failure the progress dialog closes and the server message is shown.
                        // isLahei and the label stay as they were.
                        if (!response.isSuccess()) {
                            WaitingProgressDialog.close();
                            ToastUtil.showToast(mActivity, response.responseMessage);
                            return;
                        }
                        // The local state flips on a successful response.
                        isLahei = !isLahei;
                        mLaheiTv.setText(isLahei ? "已拉黑" : "拉黑");
                        // Blacklisting also clears the follow state locally, because a blacklisted
                        // user cannot be followed.
                        if (isLahei) {
                            setAttentionUi(false);
                            newUserCardUserInfo.iad = 0;
                        }
                        // When the target is the room anchor, the new blacklist state is
                        // broadcast, and blacklisting also posts an unfollow event for the room.
                        if (mTargetUserId == mRoomActorId) {
                            EventBus.getDefault().post(
                                    new ViewerLiveEvents.laheiAvtorEvent(isLahei));
                            if (isLahei) {
                                EventBus.getDefault().post(new ViewerLiveEvents.UnAttentionUserEvent(mTargetUserId));
                            }
                        }

                        // Only blacklisting marks the IM relation as stranger. The private chat
                        // list is refreshed in both directions.
                        if (isLahei) {
                            LaifengService.getService(INewUserCardFragment.class)
                                    .rongCloudAPI_updateRelationIMExtra_MESSAGE_TYPE_STRANGE(StringUtils.valueOf(mTargetUserId));
                        }
                        LaifengService.getService(INewUserCardFragment.class)
                                .rongCloudAPI_refreshPrivateChatList(StringUtils.valueOf(mTargetUserId));

                        ToastUtil.showToast(mActivity,
                                isLahei ? "拉黑成功" : "已解除拉黑");
                        // The progress dialog closes only after every update and event above has
                        // run.
                        WaitingProgressDialog.close();
                    }
                });
    }

    public void onEventMainThread(
            ImUpDownEvents.NewUserCardPeopleXiuLiveEvent event) {
        // Socket replies for the card request arrive here on the main thread and are handed to
        // receive.
        receive(event.isTimeOut, event.responseArgs);
    }

    private void receive(boolean isTimeOut, String responseArgs) {
        // A timeout shows a toast and state 1; the retry button can then reload.
        if (isTimeOut) {
            Toast.makeText(mActivity, "数据超时了,请稍候重试", Toast.LENGTH_SHORT).show();
            mMultiStateView.setViewState(1);
        } else {
            try {
                JSONObject body_obj = new JSONObject(responseArgs).optJSONObject("body");
                // A missing cd counts as -1 and therefore as an error. A missing body or ci leads
                // to a null dereference that the catch absorbs, and in that case the view is not
                // changed.
                int cd = body_obj.optInt("cd", -1);
                if (cd == 0) {
                    String _sid = body_obj.optString("_sid", "");
                    // A reply whose _sid differs from _sid_save is ignored, so only the most
                    // recent request updates the card.
                    if (_sid.equals(_sid_save)) {
                        newUserCardUserInfo = FastJsonTools
                                .deserialize(body_obj.optJSONObject("ci").toString(),
                                        NewUserCardUserInfo.class);
                        updateUI();
                    }
                } else {
                    // Any non-zero cd shows the server message m, or a default text, and switches
                    // to state 1.
                    Toast.makeText(mActivity, body_obj.optString("m", "数据异常了"), Toast.LENGTH_SHORT).show();
                    mMultiStateView.setViewState(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(ConnectivityChangedEvent connectivityEvent) {
        NetworkState.ConnectivityType connectivityType = connectivityEvent
                .getConnectivityType();
        // Any connectivity type other than WIFI or MOBILE counts as offline and shows state 1;
        // regaining a connection does not reload by itself.
        if (connectivityType != NetworkState.ConnectivityType.WIFI
                && connectivityType != NetworkState.ConnectivityType.MOBILE) {
            if (mMultiStateView != null) {
                // 显示网络错误的提示
                mMultiStateView.setViewState(1);
            }
        }
    }

    public void onEventMainThread(
            EnterRoomLogicEvents.SingleEnterRoomEvent enterRoomEvent) {
        // Entering another room closes the card's host activity.
        getActivity().finish();
    }

    public void onEventMainThread(final LoginEvent.TokenInvalid event) {
        // An invalid login token closes the card's host activity, since the actions here need a
        // valid session.
        getActivity().finish();
    }

    public void onEventMainThread(final AppEvents.FaceTimeCallEvent event) {
        // A facetime call event closes the card unless it is still ringing.
        if (!event.isRing()) {
            getActivity().finish();
        }
    }

    /**
     * Builds stats arguments: liveid repeats the room id and scm is always empty. The spm name and
     * url come from the caller.
     */
    public static HashMap<String, String> getUTArgs(long roomId, long screenId, String spmName, String spmUrl) {
        HashMap<String, String> args = new HashMap<>();
        args.put("roomid", StringUtils.valueOf(roomId));
        args.put("liveid", StringUtils.valueOf(roomId));
        args.put("screenid", StringUtils.valueOf(screenId));
        args.put("spm-name", spmName);
        args.put("spm-url", spmUrl);
        args.put("scm", "");
        return args;
    }

    /**
     * Bottom action bar that holds the profile, private chat and attention buttons. updateUI hides
     * it on the viewer's own card and when vi == 1.
     */
    private LinearLayout mLayoutBottom;
    /**
     * 更多按钮布局
     */
    private LinearLayout mMoreLayout;
    /**
     * 关闭按钮布局
     */
    private LinearLayout mCloselayout;
    /**
     * 进入主页按钮
     */
    private LinearLayout mBtnGoSelfPage;
    /**
     * Private chat button. Its background changes with its position in the bottom bar, and it is
     * hidden in SDK builds and facetime.
     */
    private LinearLayout mBtnPrivateChat;
    /**
     * Attention button. setAttentionUi updates its child text and icon, looked up by id inside
     * this layout.
     */
    private LinearLayout mBtnAttention;
    /**
     * 用户头像
     */
    private ImageView mNetworkImageViewIcon;
    /**
     * 名字
     */
    private TextView mTextViewName;
    /**
     * 旧地址
     */
    private TextView mTextViewOldAddress;
    /**
     * 描叙
     */
    private TextView mTextViewDesc;

    // 直播间用户等级
    private ImageView mImageViewLevel;
    // 小官方标志
    private ImageView mImageViewOfficial;

    private LinearLayout mContainerUid;
    private LinearLayout mContainerGoodNumber;
    /**
     * 用户id
     */
    private TextView mTextViewUid;
    /**
     * 用户靓号
     */
    private TextView mTextViewGoodNumber;
    /**
     * 关注数
     */
    private TextView mTextViewAttNum;
    /**
     * 粉丝数
     */
    private TextView mTextViewFansNum;
    /**
     * 操作按钮
     */
    private TextView mTextViewOperateBtn;
    /**
     * 性别
     */
    private ImageView mSexIv;
    /**
     * 年龄
     */
    private TextView mAgeTv;
    /**
     * 举报
     */
    private LinearLayout mJuBaoBtn;
    /**
     * 拉黑
     */
    private LinearLayout mLaheiBtn;
    /**
     * Blacklist label text, kept in step with isLahei.
     */
    private TextView mLaheiTv;
    /**
     * Switches between the loading (3), content (0) and failure (1) states set throughout the load
     * flow.
     */
    private MultiStateView mMultiStateView;
    /**
     * The logged-in user's profile from UserInfo, used only to get the viewer's id.
     */
    private BeanUserInfo mUserInfo;
    /**
     * Retry button inside the failure state of mMultiStateView.
     */
    private Button mButtonRetry;
    private DisplayImageOptions mDisplayImageOptions;

    /**
     * Exactly one of mTvUid and mTvGn is shown, depending on whether the user has a good number.
     */
    private TextView mTvUid;
    private TextView mTvGn;

    private TagFlowLayout mImpressionFlowLayout; //印象标签

    private LayoutInflater mInflater; //印象标签的inflater
    private LinearLayout mSexAndAge;

    private String mDuringText; //守护时长

    private LFTipsPopupWindow mPopupWindow; //气泡引导

}
