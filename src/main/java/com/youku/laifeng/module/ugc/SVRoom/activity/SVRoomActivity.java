/*
 * Runs a full-screen short-video room where each screen plays one video and the viewer swipes
 * vertically to the previous or next video. onCreate reads the Intent extras and binds the views,
 * then starts playback at once from a preloaded video model when the Intent carries one, and
 * always asks the server for the video's full info. mRequestListener turns that response into
 * mRoomInfo, starts playback if it has not started yet, builds the swipe helper once and refreshes
 * the bottom info and option bar. A swipe moves mRecommendRoomInfo through
 * SVRoomPagerFlipDataHelper, tells LFVideoCacheServer which neighbouring URLs to keep, and then
 * changeRoom releases the old player, aborts the requests in mRequestIds and requests info for the
 * new mBusinessId. In teenager mode a one-second Runnable counts watch time and opens the password
 * screen at set points.
 */
package com.youku.laifeng.module.ugc.SVRoom.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.badoo.mobile.util.WeakHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.UMShareAPI;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.base.activity.BaseFragmentActivity;
import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.commonwidget.keyboard.SoftKeyBoardViewGroup;
import com.youku.laifeng.baselib.event.room.EnterRoomLogicEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.event.ugc.CommentInfo;
import com.youku.laifeng.baselib.event.user.KickOutEvent;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.LinkInfoModel;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;
import com.youku.laifeng.baselib.support.model.ShortVideoModel;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.teenager.activity.TeenagerPswActivity;
import com.youku.laifeng.baselib.teenager.activity.TeenagerVideoActivity;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetworkState;
import com.youku.laifeng.baseutil.networkevent.event.ConnectivityChangedEvent;
import com.youku.laifeng.baseutil.utils.DebugHelp;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.module.ugc.SVRoom.R;
import com.youku.laifeng.module.ugc.SVRoom.event.SVEvents;
import com.youku.laifeng.module.ugc.SVRoom.model.OptionBarInfo;
import com.youku.laifeng.module.ugc.SVRoom.model.SVRoomInfo;
import com.youku.laifeng.module.ugc.SVRoom.util.SVRoomPagerFlipDataHelper;
import com.youku.laifeng.module.ugc.SVRoom.util.SVRoomUtil;
import com.youku.laifeng.module.ugc.SVRoom.widget.BottomInfoLayout;
import com.youku.laifeng.module.ugc.SVRoom.widget.OptionBarlayout;
import com.youku.laifeng.module.ugc.SVRoom.widget.SVRoomInteractWindow;
import com.youku.laifeng.module.ugc.SVRoom.widget.SVRoomSendLayout;
import com.youku.laifeng.module.ugc.SVRoom.widget.SVRoomSlidingDrawer;
import com.youku.laifeng.ugc.model.DynamicDetailCommentEventObj;
import com.youku.laifeng.ugc.util.UgcCommonUtil;
import com.youku.laifeng.ugc.widget.EditTextPreIme;
import com.youku.laifeng.ugc.widget.LFLiteVideoView;
import com.youku.laifeng.videocache.session.CacheVideo;
import com.youku.laifeng.videocache.session.LFVideoCacheServer;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the exit, comment and avatar clicks, and Handler.Callback so
 * that mWeakHandler delivers CHECK_PLAY_STATE messages to handleMessage below.
 */
public class SVRoomActivity extends BaseFragmentActivity implements View.OnClickListener, Handler.Callback {

    private static final String TAG = SVRoomActivity.class.getSimpleName();
    /**
     * Chooses how resumeVideo restarts a stopped player: true releases it and plays from position
     * 0, false resumes from the pause point. It starts true so the first onResume starts fresh.
     * Closing the comment input, dismissing the interact window or calling pauseVideo sets it
     * false; doWhenStartUserPage sets it true.
     */
    private boolean mIsReplayVideo = true;
    /**
     * Ids of in-flight HTTP requests. The set is synchronized because the request callbacks add
     * and remove ids. It is also handed to BottomInfoLayout and OptionBarlayout so their requests
     * can be tracked too. releaseWhenLeaveRoom aborts every id in it when the room changes or the
     * screen is destroyed.
     */
    private Set<Long> mRequestIds = Collections.synchronizedSet(new HashSet<Long>());
    /**
     * Id of the video on screen. It is sent as "id" in the info request and replaced in changeRoom
     * on every swipe. It is -1 when the Intent has no such extra.
     */
    private long mBusinessId;
    private long mAnchorId;
    private FrameLayout mSponsorAnimFrameLayout;
    private SoftKeyBoardViewGroup mSoftKeyBoardViewGroup;
    private SVRoomSlidingDrawer mSVRoomSlidingDrawer;

    /**
     * Carries the mask posts and CHECK_PLAY_STATE messages. releaseWhenLeaveRoom clears all its
     * callbacks so mask work queued for the previous room cannot run after a swipe.
     */
    private WeakHandler mWeakHandler = new WeakHandler(this);

    private BottomInfoLayout mBottomInfoLayout;

    private OptionBarlayout mOptionBarlayout;

    private RelativeLayout mBottomCommentContainer;

    private ImageView mUVideoMaskView;

    private ImageView mUVideoLastFrameMaskView;

    private ImageView mPauseImageView;

    private SVRoomSendLayout mSVRoomSendLayout;

    /**
     * Drives the two-tap guide: the first tap swaps in the like guide image and sets this flag,
     * and the second tap hides the guide.
     */
    private boolean mNeedFinishGuide = false;

    /**
     * Set on the player's first onPlay and not reset anywhere in this class. Once it is true,
     * asyncBitmapLoad no longer loads or shows the cover image.
     */
    private boolean mPlayerPlayedFlag = false;

    private View mLine;

    private LFLiteVideoView mLFLiteVideoView;

    private SVRoomInteractWindow mSVRoomInteractWindow;

    private ViewGroup mAniParentLayout;

    /**
     * Becomes true after the first swipe. From then on onCompleted neither reloads the background
     * nor replaces mRecommendRoomInfo, and showVideoMask no longer schedules CHECK_PLAY_STATE.
     */
    private boolean mIsChangeRoom = false;

    /**
     * Like state of the current video, read from whichever model last filled the room. A double
     * tap sends a like request only while this is false.
     */
    public boolean mLiked;

    /**
     * Set in initData from the device manufacturer string. When true, the like animation runs
     * without a hardware layer.
     */
    private boolean mIsMeizu = false;

    public String getScm() {
        return mScm;
    }

    private String mScm;

    private int mAreaCode;

    private int mTabType;

    private long mCurrentTopicId;

    /**
     * Times of the last two SVClickEvents, used to tell a double tap from a single tap. Both are
     * reset to 0 after a double tap so that a third quick tap starts a new pair.
     */
    private long mCurTime = 0;
    private long mLastTime = 0;

    private String mCurSendCommentContent;

    private String mCurrentTopicName;

    /**
     * Placeholder cover shown until the real cover loads. It is decoded as RGB_565, which takes 2
     * bytes per pixel instead of 4.
     */
    private Bitmap defaultBitmap;

    private Activity mContext;

    private boolean mIsVerify = false;

    private boolean mIsTeenager;

    private SVRoomInfo mRoomInfo;

    public void setCurDetailCommentEventObj(DynamicDetailCommentEventObj mCurDetailCommentEventObj) {
        this.mCurDetailCommentEventObj = mCurDetailCommentEventObj;
    }

    /**
     * Reply target for the next comment. When it has a toUserId, the comment request gains a
     * "toUser" parameter. commentSuccess copies the target into the new comment and then clears
     * it.
     */
    private DynamicDetailCommentEventObj mCurDetailCommentEventObj;

    private ClipboardManager clipboardManager;

    private OptionBarInfo mOptionBarInfo;

    /**
     * These three start/end pairs time the info request, the play-URL lookup and player start.
     * Their differences are only read in onPlay on debug builds.
     */
    private long start_time_video_info;
    private long end_time_video_info;

    private long start_time_get_video_url;
    private long end_time_get_video_url;

    private long start_time_video_play;
    private long end_time_video_play;

    /**
     * Message codes for the tap handler `handler`. They are never sent to mWeakHandler.
     */
    private static final int SINGLE_CLICK = 6;
    private static final int DOUBLE_CLICK = 8;

    private static final String BUSINESS_ID = "businessId";

    private static final String ANCHOR_ID = "anchorId";

    private static final String TAB_TYPE = "tab_type";

    private static final String EXTRA_VIDEO_INFO = "info";

    private static final String SCM = "scm";

    private static final String AREA_CODE = "area_code";

    /**
     * Current position in the swipe sequence. The drawer callbacks move it with the helper's
     * prev/next, and changeRoom takes the new mBusinessId from its bid.
     */
    private RecommendRoomInfo mRecommendRoomInfo;

    /**
     * Recommendation list passed in through the Intent. It may be null, in which case the helper
     * starts from mRecommendRoomInfo alone.
     */
    private List<RecommendRoomInfo> mRecommendRoomInfoList;

    private SVRoomPagerFlipDataHelper mSVRoomPagerFlipDataHelper;

    /**
     * Packs a LinkInfoModel into Intent extras. initData reads the tab list back under the same
     * literal key. mArcModel is what lets initViewByPreData start playback before the server
     * answers.
     */
    public static void launch(Context context, LinkInfoModel linkInfoModel) {
        Intent starter = new Intent(context, SVRoomActivity.class);
        starter.putExtra(BUSINESS_ID, linkInfoModel.mBid);
        starter.putExtra("intent.data.come.in.room.tabdata", linkInfoModel.tabList);
        starter.putExtra(TAB_TYPE, linkInfoModel.mTabType);
        starter.putExtra(ANCHOR_ID, linkInfoModel.mAnchorId);
        starter.putExtra(EXTRA_VIDEO_INFO, linkInfoModel.mArcModel);
        starter.putExtra(SCM, linkInfoModel.mScm);
        starter.putExtra(AREA_CODE, linkInfoModel.mAreaCode);
        starter.putExtra(IS_VERIFY, linkInfoModel.mIsVerify);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters. initData fills mBusinessId and mIsVerify, which initView and
        // initVideoView read. initView binds the views that initViewByPreData and initTeenagerView
        // use. Only then is the info request sent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_svroom);
        mContext = this;
        MyLog.d(TAG, "touch oncreate");
        EventBus.getDefault().register(this);
        initData();
        initView();
        initViewByPreData();
        initTeenagerView();
        requstInitInfo();
    }

    /**
     * When true, the bottom info, option bar and comment entry stay hidden and vertical swiping is
     * disabled.
     */
    private static final String IS_VERIFY = "is_verify";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private boolean isByPreData;

    /**
     * Shows the video from the model carried in the Intent. It needs both vId and videoUrl;
     * otherwise isByPreData stays false and playback waits for the info response (decVideo). It
     * only sets the play URL: the first onResume starts playback through resumeVideo with
     * playWithUrl(0).
     */
    private void initViewByPreData() {
        ShortVideoModel.ArcModel mArcModel= (ShortVideoModel.ArcModel) getIntent().getSerializableExtra(EXTRA_VIDEO_INFO);
        if(mArcModel==null) {
            MyLog.d(TAG,"mArcModel is null !!");
            isByPreData = false;
            return;
        }
        if(TextUtils.isEmpty(mArcModel.vId) ||TextUtils.isEmpty(mArcModel.videoUrl) ) {
            MyLog.d(TAG,"mArcModel vId is null  or  videoUrl is null!");
            isByPreData = false;
            return;
        }
        isByPreData = true;
        MyLog.d(TAG,"mArcModel:" + mArcModel.toString());
        mCurrentTopicId = getTopicId(mArcModel.topics);
        MyLog.d(TAG,"initViewByPreData topic id = " + mCurrentTopicId + ",name = " + getTopicName(mArcModel.topics));
        // The cover mask prefers the background thumbnail and falls back to faceUrlBig.
        if(mArcModel.bgImages != null) {
            asyncBitmapLoad(mArcModel.bgImages.thumb.url);
        } else {
            asyncBitmapLoad(mArcModel.faceUrlBig);
        }
        mLFLiteVideoView.setVisibility(View.VISIBLE);
        mLFLiteVideoView.setVideoID(mArcModel.vId);
        mLFLiteVideoView.setScm(mScm);
        // The URL is routed through LFVideoCacheServer's proxy, the same server that preDownLoad
        // and dealUpDownUrls feed for the neighbouring videos.
        String proxy_url = LFVideoCacheServer.getInstanceProxy().getProxyUrl(mArcModel.videoUrl);
        mLFLiteVideoView.setPlayUrl(proxy_url);
        mLiked = mArcModel.liked;
        mCurrentTopicName = getTopicName(mArcModel.topics);
        if(!mIsVerify) {
            UIUtil.setGone(false, mBottomInfoLayout);
        }
        mBottomInfoLayout.setRoomInfo(this, mCurrentTopicName, mArcModel.nickName, mArcModel.content, null, mCurrentTopicId ,mBusinessId
                ,mRequestIds ,mArcModel.anchorId, mArcModel.showing);
        OptionBarInfo optionBarInfo = getOptionBarInfo(mArcModel);
        mOptionBarlayout.setRoomInfo(this, optionBarInfo, mRequestIds);
    }

    /**
     * All three getOptionBarInfo overloads refill one shared mOptionBarInfo instance, so the
     * option bar keeps receiving the same object. Each overload writes the same twelve fields, so
     * values from the previous room are overwritten rather than kept.
     */
    private OptionBarInfo getOptionBarInfo(ShortVideoModel.ArcModel arcModel) {
        if(mOptionBarInfo==null) {
            mOptionBarInfo = new OptionBarInfo();
        }
        mOptionBarInfo.mIsAttention = arcModel.attention;
        mOptionBarInfo.mOwnerId = arcModel.anchorId;
        mOptionBarInfo.mBusinessId = mBusinessId;
        mOptionBarInfo.mCommentCount = arcModel.cn;
        mOptionBarInfo.mFaceUrl = arcModel.faceUrlSmall;
        mOptionBarInfo.mLikeCount = arcModel.ln;
        mOptionBarInfo.mLiked = arcModel.liked;
        mOptionBarInfo.mScm = mScm;
        mOptionBarInfo.mVideoId = arcModel.vId;
        mOptionBarInfo.nickName = arcModel.nickName;
        // nFurl prefers the background thumbnail. coverUrl falls back to nFurl when there is no
        // cover, so a model with neither ends up with faceUrlBig in both fields.
        if(arcModel.bgImages!=null) {
            mOptionBarInfo.nFurl = arcModel.bgImages.thumb.url;
        } else {
            mOptionBarInfo.nFurl = arcModel.faceUrlBig;
        }
        if(arcModel.coverImages==null) {
            mOptionBarInfo.coverUrl = mOptionBarInfo.nFurl;
        } else {
            mOptionBarInfo.coverUrl = arcModel.coverImages.thumb.url;
        }

        return mOptionBarInfo;
    }


    /**
     * Only the first topic counts. A null or empty list gives 0 here and "" from getTopicName, so
     * the bottom layout then receives topic id 0.
     */
    private long getTopicId(ArrayList<ShortVideoModel.TopicModel> topics) {
        if(topics!=null && topics.size()>0) {
            return topics.get(0).id;
        } else {
            return 0;
        }
    }

    private String getTopicName(ArrayList<ShortVideoModel.TopicModel> topics) {
        if(topics!=null && topics.size()>0) {
            return topics.get(0).name;
        } else {
            return "";
        }
    }

    /**
     * Swipe counterpart of initViewByPreData. It plays immediately with playWithUrl(0) because no
     * onResume follows a swipe. It passes a null nickname and uses ownId as the owner id, because
     * RecommendRoomInfo carries no nickname here. If vId or videoUrl is missing, isByPreData
     * becomes false and playback waits for onCompleted.
     */
    private void changeRoomUpdateUiByPreData() {
        if(mRecommendRoomInfo==null || mRecommendRoomInfo.mSVRoomBaseModel==null) {
            MyLog.d(TAG,"mRecommendRoomInfo or mSVRoomBaseModel is null !");
            isByPreData = false;
            return;
        }
        if( TextUtils.isEmpty(mRecommendRoomInfo.mSVRoomBaseModel.vId)|| TextUtils.isEmpty(mRecommendRoomInfo.mSVRoomBaseModel.videoUrl) ) {
            MyLog.d(TAG,"mSVRoomBaseModel vId is null  or  videoUrl is null!");
            isByPreData = false;
            return;
        }

        isByPreData = true;
        MyLog.d(TAG,"mSVRoomBaseModel:" + mRecommendRoomInfo.mSVRoomBaseModel.toString());
        mLFLiteVideoView.setVisibility(View.VISIBLE);
        mLFLiteVideoView.setVideoID(mRecommendRoomInfo.mSVRoomBaseModel.vId);
        mLFLiteVideoView.setScm(mScm);
        String proxy_url = LFVideoCacheServer.getInstanceProxy().getProxyUrl(mRecommendRoomInfo.mSVRoomBaseModel.videoUrl);
        mLFLiteVideoView.setPlayUrl(proxy_url);
        mLFLiteVideoView.playWithUrl(0);
        mCurrentTopicId = getTopicId(mRecommendRoomInfo.mSVRoomBaseModel.topics);
        mCurrentTopicName = getTopicName(mRecommendRoomInfo.mSVRoomBaseModel.topics);
        mLiked = mRecommendRoomInfo.mSVRoomBaseModel.liked;
        OptionBarInfo optionBarInfo = getOptionBarInfo(mRecommendRoomInfo);
        mOptionBarlayout.setRoomInfo(this, optionBarInfo, mRequestIds);

        mBottomInfoLayout.setRoomInfo(this, mCurrentTopicName, null, mRecommendRoomInfo.mSVRoomBaseModel.content, null, mCurrentTopicId ,mBusinessId
                ,mRequestIds ,mRecommendRoomInfo.ownId, mRecommendRoomInfo.mSVRoomBaseModel.showing);
    }

    /**
     * Fills the shared option bar info from a recommendation entry. The face comes from
     * mSVRoomBaseModel.furl, nFurl from the entry's faceUrlBig, and nickName is cleared to null.
     */
    private OptionBarInfo getOptionBarInfo(RecommendRoomInfo recommendRoomInfo) {
        if(mOptionBarInfo==null) {
            mOptionBarInfo = new OptionBarInfo();
        }
        mOptionBarInfo.mIsAttention = recommendRoomInfo.mSVRoomBaseModel.attention;
        mOptionBarInfo.mOwnerId = recommendRoomInfo.ownId;
        mOptionBarInfo.mBusinessId = mBusinessId;
        mOptionBarInfo.mCommentCount = recommendRoomInfo.mSVRoomBaseModel.cn;
        mOptionBarInfo.mFaceUrl = recommendRoomInfo.mSVRoomBaseModel.furl;
        mOptionBarInfo.mLikeCount = recommendRoomInfo.mSVRoomBaseModel.ln;
        mOptionBarInfo.mLiked = recommendRoomInfo.mSVRoomBaseModel.liked;
        mOptionBarInfo.mScm = mScm;
        mOptionBarInfo.mVideoId = recommendRoomInfo.mSVRoomBaseModel.vId;
        mOptionBarInfo.nickName = null;
        mOptionBarInfo.nFurl = recommendRoomInfo.faceUrlBig;
        if(recommendRoomInfo.mSVRoomBaseModel.coverImages==null) {
            mOptionBarInfo.coverUrl = mOptionBarInfo.nFurl;
        } else {
            mOptionBarInfo.coverUrl = recommendRoomInfo.mSVRoomBaseModel.coverImages.thumb.url;
        }
        return mOptionBarInfo;
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case CHECK_PLAY_STATE:
                long id = (Long) msg.obj;
                if (id == mBusinessId) {
                    MyLog.d(TAG, "touch CHECK_PLAY_STATE");
                    UIUtil.setGone(true,mUVideoMaskView);
                    UIUtil.setGone(true,mUVideoLastFrameMaskView);
                }
                break;
        }

        return false;
    }

    @Override
    protected void onResume() {
        // Restarts or resumes the video, then shows the layouts unless in verify mode. In teenager
        // mode the date format must exist before switchAntiShowOrNot uses it, and then the watch
        // timer starts.
        super.onResume();
        MyLog.d(TAG, "touch onResume");
        resumeVideo();
        LFBaseWidget.setIsLiving(true);
        if(!mIsVerify) {
            UIUtil.setGone(false, mBottomInfoLayout);
            UIUtil.setGone(false, mOptionBarlayout);

            mBottomInfoLayout.startAutoScroll();
        }
        if (mIsTeenager) {
            mSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            switchAntiShowOrNot();
            startTimer();
        }

        UTManager.VIDEO.pv_onResume(this);
    }

    private static final int CHECK_PLAY_STATE = 0;


    @Override
    protected void onPause() {
        // Closes an open comment input so the layouts come back on return. In teenager mode,
        // clearing mHandler stops mRunnable, which only keeps running by reposting itself there,
        // and drops any pending password-screen launch.
        super.onPause();
        MyLog.d(TAG, "touch onPause");
        if (mSVRoomSendLayout.isShown()) {
            hideSendLayout();
        }
        mBottomInfoLayout.stopAutoScroll();

        if (mIsTeenager) {
            mHandler.removeCallbacksAndMessages(null);
        }
        UTManager.VIDEO.pv_onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the player without a cover and aborts tracked requests before unregistering
        // from EventBus and dropping the swipe helper and list.
        releaseWhenLeaveRoom(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(mSVRoomPagerFlipDataHelper!=null) {
            mSVRoomPagerFlipDataHelper.release();
            mSVRoomPagerFlipDataHelper = null;
        }
        if(mRecommendRoomInfoList!=null) {
            mRecommendRoomInfoList.clear();
        }
        if (mIsTeenager) {
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        // super.finish runs first, and overridePendingTransition must follow it for the fade-out
        // to apply. The player is also paused, reported stopped and released here, so playback
        // ends as soon as the screen starts closing.
        super.finish();
        if(mLFLiteVideoView!=null){
            mLFLiteVideoView.pause();
            mLFLiteVideoView.doUTStop();
            mLFLiteVideoView.release();
        }
        overridePendingTransition(0, R.anim.lf_activity_right_fade_out_v2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so that its share flows can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void onEventMainThread(final DynamicDetailCommentEventObj commentEventObj) {
        mCurDetailCommentEventObj = commentEventObj;
    }

    /**
     * Restarts the stream from position 0 when the network comes back as Wi-Fi or mobile. Other
     * connectivity types are ignored.
     */
    public void onEventMainThread(ConnectivityChangedEvent event) {
        NetworkState.ConnectivityType ct = event.getConnectivityType();
        if (ct == NetworkState.ConnectivityType.WIFI) {
            playerReloadStream();
        } else if (ct == NetworkState.ConnectivityType.MOBILE) {
            playerReloadStream();
        }
    }

    /**
     * Posted by this class for both successful and failed comments. Either way the waiting dialog
     * and input close and the video resumes. The click report reads mRoomInfo, which is loaded
     * before any comment can be sent.
     */
    public void onEventMainThread(SVEvents.CommentReponseEvent event) {
        closeSendLayoutAfterSend();
        UTManager.VIDEO.page_laifengvideo_commentClick(mRoomInfo.video.videoId, StringUtils.valueOf(mBusinessId), mScm);
    }

    public void onEventMainThread(ViewerLiveEvents.ViewerShareSuccessEvent event) {
        MyLog.d(TAG, "touch ViewerShareSuccessEvent");
        UTManager.VIDEO.page_laifengvideo_shareClick(mRoomInfo.video.videoId, StringUtils.valueOf(mBusinessId), mScm);
    }

    /**
     * Each tap schedules SINGLE_CLICK after 310 ms. A second tap within 300 ms cancels it and
     * sends DOUBLE_CLICK instead. Example: taps at 1000 and 1200 give a gap of 200, so a double
     * tap fires, both times reset to 0, and a tap at 1400 then counts as a new single. The extra
     * 10 ms keeps the single tap from firing before the double-tap window closes.
     */
    public void onEventMainThread(final SVEvents.SVClickEvent event) {
        mLastTime = mCurTime;
        mCurTime = System.currentTimeMillis();
        if (mCurTime - mLastTime < 300) {
            mCurTime = 0;
            mLastTime = 0;
            handler.removeMessages(SINGLE_CLICK);
            Message message = new Message();
            message.what = DOUBLE_CLICK;
            message.obj = event;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessageDelayed(SINGLE_CLICK, 300 + 10);
        }
    }

    /**
     * A single tap toggles play and pause and shows the pause icon while paused. A double tap
     * sends a like only when the video is not yet liked and the user is logged in. It sets mLiked
     * before any response arrives, and the heart animation plays on every double tap outside
     * verify mode.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SINGLE_CLICK:
                    //单击
                    MyLog.d(TAG, "touch click");
                    if (mLFLiteVideoView != null) {
                        if (mLFLiteVideoView.isPlaying()) {
                            mLFLiteVideoView.pause();
                            UIUtil.setGone(false, mPauseImageView);
                        } else {
                            mLFLiteVideoView.resume();
                            UIUtil.setGone(true, mPauseImageView);
                        }
                    }
                    break;
                case DOUBLE_CLICK:
                    if(!mIsVerify) {
                        //双击事件
                        MyLog.d(TAG, "touch doublic click mliked = " + mLiked);
                        if (!mLiked && LaifengService.getService(ILogin.class).isLogin()) {
                            requsetLike();
                            mLiked = true;
                            UTManager.VIDEO.page_laifengvideo_doubleClickLike();
                        }
                        SVRoomActivity.this.doLikeEffect((SVEvents.SVClickEvent) msg.obj);
                    }

                    break;
            }
        }
    };

    /**
     * Creates a new heart view for each double tap, anchored at the tap coordinates carried in the
     * event.
     */
    protected void doLikeEffect(SVEvents.SVClickEvent event) {
        final int[] start_location = new int[2];
        start_location[0] = event.mClickX;
        start_location[1] = event.mClickY;
        ImageView floatingImageView = new ImageView(mContext);
        floatingImageView.setImageResource(R.drawable.lf_sv_like_screen);
        playLikeAnimation(floatingImageView, start_location);
    }

    //点赞动画
    private void playLikeAnimation(final View createView, int[] start_location) {
        if (mAniParentLayout == null)
            mAniParentLayout = createAnimParentLayout();

        final int x = start_location[0];
        final int y = start_location[1];
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(SVRoomUtil.randInt(200, 240), SVRoomUtil.randInt(170, 210));
        lp.leftMargin = x;
        lp.topMargin = y - Utils.DpToPx(15);
        mAniParentLayout.addView(createView, lp);

        // The hardware layer is dropped again in the final listener, so it lasts only for the
        // animation.
        if (!mIsMeizu) {
            createView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        RotateAnimation animation = new RotateAnimation(0.0f, SVRoomUtil.getRandomNum(-15, 15), Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(30);
        animation.setFillAfter(true);
        createView.startAnimation(animation);

        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(createView, "scaleX", 1, 0.8f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(createView, "scaleY", 1, 0.8f);
        AnimatorSet animS2 = new AnimatorSet();
        animS2.play(scaleX2).with(scaleY2);
        animS2.setDuration(150);
        animS2.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(createView, "scaleX", 0.8f, 1.2f);
                ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(createView, "scaleY", 0.8f, 1.2f);
                AnimatorSet animS1 = new AnimatorSet();
                animS1.play(scaleX1).with(scaleY1);
                animS1.setDuration(150);
                animS1.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ObjectAnimator scaleX0 = ObjectAnimator.ofFloat(createView, "scaleX", 1.2f, 1.0f);
                        ObjectAnimator scaleY0 = ObjectAnimator.ofFloat(createView, "scaleY", 1.2f, 1.0f);
                        AnimatorSet animS0 = new AnimatorSet();
                        animS0.play(scaleX0).with(scaleY0);
                        animS0.setDuration(75);
                        animS0.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ObjectAnimator scaleX0 = ObjectAnimator.ofFloat(createView, "scaleX", 1.0f, 2.0f);
                                ObjectAnimator scaleY0 = ObjectAnimator.ofFloat(createView, "scaleY", 1.0f, 2.0f);
                                ObjectAnimator alpha00 = ObjectAnimator.ofFloat(createView, "alpha", 1, 0);
                                ObjectAnimator alpha1 = ObjectAnimator.ofFloat(createView, "translationY", 0, -Utils.DpToPx(30));
                                final AnimatorSet s = new AnimatorSet();
                                s.play(scaleX0).with(scaleY0).with(alpha00).with(alpha1);
                                s.setDuration(600);
                                s.addListener(new AnimatorListenerAdapter() {

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (mAniParentLayout != null) {
                                            createView.setLayerType(View.LAYER_TYPE_NONE, null);
                                            createView.clearAnimation();
                                            mAniParentLayout.removeView(createView);
                                            mAniParentLayout.clearDisappearingChildren();
                                        }
                                        s.removeListener(this);
                                    }
                                });
                                s.start();
                            }
                        });
                        animS0.start();
                    }
                });
                animS1.start();
            }
        });
        animS2.start();
    }

    /**
     * Adds one full-screen transparent FrameLayout to the window's decor view so the hearts draw
     * above all content. playLikeAnimation creates it lazily and reuses it.
     */
    private ViewGroup createAnimParentLayout() {
        ViewGroup rootView = (ViewGroup) mContext.getWindow().getDecorView();
        FrameLayout mAnimLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mAnimLayout.setLayoutParams(lp);
        mAnimLayout.setBackgroundResource(R.color.lf_transparent);
        rootView.addView(mAnimLayout);
        return mAnimLayout;
    }

    public void onEventMainThread(EnterRoomLogicEvents.SingleEnterRoomEvent event) {
        MyLog.d(TAG, "EnterRoomLogicEvents.SingleEnterRoomEvent finish");
        finish();
    }

    public void onEventMainThread(KickOutEvent event) {
        MyLog.d(TAG, "touch  KickOutEvent and finish");
        finish();
    }

    /**
     * Re-requests the current video's info when the login state changes.
     */
    public void onEventMainThread(LoginEvent.Login_Change_Event event) {
        MyLog.d(TAG, "touch LoginEvent.Login_Change_Event");
        requstInitInfo();
    }

    /**
     * Builds the ownId key of a RecommendRoomInfo. For topic tabs it is the first topic id,
     * otherwise the owner id; with no room info it is 0. isFromTopic returns true only for tab
     * types 6, 7 and 8.
     */
    private long generateOwnId(SVRoomInfo roomInfo) {
        if(roomInfo==null) {
            return 0;
        }
        return isFromTopic() ? getTopicId(roomInfo.video.topics) : roomInfo.owner.id;
    }

    private boolean isFromTopic() {
        if(mTabType == 8 || mTabType == 7 || mTabType == 6) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing while the video is playing. In replay mode it releases the player and plays
     * from 0, using playWithUrl when a URL was set from preloaded data and play when only the
     * video id was set by decVideo. Otherwise it resumes from the pause point. The pause icon is
     * hidden in both cases.
     */
    private void resumeVideo() {
        MyLog.d(TAG, " isPlaying :" + mLFLiteVideoView.isPlaying());
        if (!mLFLiteVideoView.isPlaying()) {
            if(mIsReplayVideo) {
                MyLog.d(TAG, "touch play(0) true ");
                mLFLiteVideoView.release();
                MyLog.d(TAG, "touch play(0) isByPreData: " +  isByPreData);
                if(isByPreData) {
                    mLFLiteVideoView.playWithUrl(0);
                } else {
                    mLFLiteVideoView.play(0);
                }
            }else {
                MyLog.d(TAG, "touch play(0) false ");
                mLFLiteVideoView.resume();
            }
            UIUtil.setGone(true, mPauseImageView);
        }
    }

    /**
     * Used when no preloaded URL exists. It gives the player only the video id and starts with
     * play(0), not playWithUrl.
     */
    private void decVideo() {
        mLFLiteVideoView.setVisibility(View.VISIBLE);
        mLFLiteVideoView.setVideoID(mRoomInfo.video.videoId);
        mLFLiteVideoView.setScm(mScm);
        mLFLiteVideoView.play(0);
    }


    /**
     * Auto-scroll is stopped before the bottom layout gets new room info. The guide and comment
     * info are refreshed, and verify-mode hiding is applied again after both layouts have been
     * refilled.
     */
    private void updateUI() {

        mBottomInfoLayout.stopAutoScroll();

        mLiked = mRoomInfo.video.liked;
        initGuide();

        mBottomInfoLayout.setRoomInfo(this, mCurrentTopicName, mRoomInfo.owner.nickName, mRoomInfo.video.content, mRoomInfo.music, mCurrentTopicId ,mBusinessId
                ,mRequestIds ,mRoomInfo.owner.id, mRoomInfo.owner.showing);
        mBottomInfoLayout.requestCommentInfo();
        mBottomInfoLayout.setRoomId(mRoomInfo.owner.roomId);

        OptionBarInfo optionBarInfo = getOptionBarInfo(mRoomInfo);
        mOptionBarlayout.setRoomInfo(this, optionBarInfo, mRequestIds);
        mOptionBarlayout.setRoomId(mRoomInfo.owner.roomId);
        if(mIsVerify) {
            doIsVerify();
        }
    }

    /**
     * Unlike the other two overloads, this one returns null for a null argument. nFurl takes the
     * background thumbnail when present, otherwise video.nFurl.
     */
    private OptionBarInfo getOptionBarInfo(SVRoomInfo svRoomInfo) {
        if(svRoomInfo==null) {
            return null;
        }
        if(mOptionBarInfo==null) {
            mOptionBarInfo = new OptionBarInfo();
        }
        mOptionBarInfo.mIsAttention = svRoomInfo.owner.attention;
        mOptionBarInfo.mOwnerId = svRoomInfo.owner.id;
        mOptionBarInfo.mBusinessId = mBusinessId;
        mOptionBarInfo.mCommentCount = svRoomInfo.video.cn;
        mOptionBarInfo.mFaceUrl = svRoomInfo.owner.faceUrl;
        mOptionBarInfo.mLikeCount = svRoomInfo.video.ln;
        mOptionBarInfo.mLiked = svRoomInfo.video.liked;
        mOptionBarInfo.mScm = mScm;
        mOptionBarInfo.mVideoId = svRoomInfo.video.videoId;
        mOptionBarInfo.nickName = svRoomInfo.owner.nickName;
        if(svRoomInfo.video.bg==null) {
            mOptionBarInfo.nFurl = svRoomInfo.video.nFurl;
        } else {
            mOptionBarInfo.nFurl = svRoomInfo.video.bg.thumb.url;
        }
        if(svRoomInfo.video.cover==null) {
            mOptionBarInfo.coverUrl = mOptionBarInfo.nFurl;
        } else {
            mOptionBarInfo.coverUrl = svRoomInfo.video.cover.thumb.url;
        }
        return mOptionBarInfo;
    }

    /**
     * The "shown" flag is saved as soon as the guide appears, not when it is dismissed, so the
     * guide shows at most once even if the screen closes before it is tapped away.
     */
    private void initGuide() {
        if (!SVRoomUtil.hasShowGuide(mContext)) {
            final RelativeLayout guideParent = (RelativeLayout) findViewById(R.id.guideSVRoomParent);

            UIUtil.setGone(false, guideParent);

            guideParent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!mNeedFinishGuide) {
                        ImageView guideImage = (ImageView) guideParent.findViewById(R.id.imageViewGuideSVRoom);
                        guideParent.setBackgroundResource(R.color.lf_color_55000000);
                        guideImage.setBackgroundResource(R.drawable.lf_guide_like);
                        mNeedFinishGuide = true;
                    } else {
                        UIUtil.setGone(true, guideParent);
                    }

                }
            });
            SVRoomUtil.setHasShowGuide(mContext, true);
        }
    }

    /**
     * Sends a GET with "id" set to the current mBusinessId. mRequestListener tells the response
     * apart from other requests by its URL.
     */
    private void requstInitInfo() {
        start_time_video_info = System.currentTimeMillis();
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("id",mBusinessId);
        LFHttpClient.getInstance().get(this, RestAPI.getInstance().LF_SVROOM_VIDEO_INFO, builder.build(), mRequestListener);
    }

    private void initData() {

        // A missing id, anchor id, tab type or area code all read as -1.
        mBusinessId = getIntent().getLongExtra(BUSINESS_ID, -1);
        mAnchorId = getIntent().getLongExtra(ANCHOR_ID, -1);

        mTabType = getIntent().getIntExtra(TAB_TYPE, -1);

        mScm = getIntent().getStringExtra(SCM);

        mAreaCode = getIntent().getIntExtra(AREA_CODE, -1);

        // Unchecked cast. The value is null when the launcher passed no list.
        mRecommendRoomInfoList = (List<RecommendRoomInfo>) getIntent().getSerializableExtra("intent.data.come.in.room.tabdata");

        mIsVerify = getIntent().getBooleanExtra(IS_VERIFY, false);

        if(mRecommendRoomInfoList!=null) {
            MyLog.d(TAG,"initData mRecommendRoomInfoList SIZE = " + mRecommendRoomInfoList.size());
        } else {
            MyLog.d(TAG,"initData mRecommendRoomInfoList null");
        }

        // Compares Build.MANUFACTURER in lower case so the match ignores letter case.
        mIsMeizu = "meizu".equals(Build.MANUFACTURER.toLowerCase());

        MyLog.d(TAG, "initData mBusinessId = " + mBusinessId + ",mTabType = " + mTabType);
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lf_viewer_nohead_default, bmpFactoryOptions);
    }

    /**
     * The teenager flag is read here from shared preferences, before initTeenagerView and onResume
     * use it. initVideoView reads mBusinessId, so initData must already have run.
     */
    private void initView() {
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        mSponsorAnimFrameLayout = (FrameLayout) findViewById(R.id.sponsorAnimationFrameLayout);
        ImageView exitImageView = (ImageView) findViewById(R.id.imageViewExit);
        exitImageView.setOnClickListener(this);
        mUVideoMaskView = (ImageView) findViewById(R.id.uVideoMaskView);
        mUVideoLastFrameMaskView = (ImageView) findViewById(R.id.uVideoLastFrameMaskView);
        mSoftKeyBoardViewGroup = (SoftKeyBoardViewGroup) findViewById(R.id.layoutWrapper);
        mSVRoomSlidingDrawer = (SVRoomSlidingDrawer) findViewById(R.id.slidingDrawer);

        mBottomInfoLayout = (BottomInfoLayout) findViewById(R.id.bottomInfoLayout);

        mOptionBarlayout = (OptionBarlayout) findViewById(R.id.optionBarlayout);

        mBottomCommentContainer = (RelativeLayout) findViewById(R.id.bottomCommentContainer);
        mBottomCommentContainer.setOnClickListener(this);

        mPauseImageView = (ImageView) findViewById(R.id.pauseVideoImageView);
        mLine = findViewById(R.id.line);
        mIsTeenager = SharedPreferencesUtil.getInstance().getBoolean("teenager",
                "isTeenager", false);
        initVideoView();
        initSendLayout();
        if(mIsVerify) {
            doIsVerify();
        }
    }

    /**
     * INVISIBLE rather than GONE hides the comment entry and divider but keeps their space in the
     * layout.
     */
    private void initTeenagerView() {
        mOptionBarlayout.setTeenagerModel(mIsTeenager);
        mBottomInfoLayout.setTeenagerModel(mIsTeenager);
        if (mIsTeenager) {
            mBottomCommentContainer.setVisibility(View.INVISIBLE);
            mLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the three interactive layouts. initView calls it at start and updateUI calls it again
     * after each refresh.
     */
    private void doIsVerify() {
        UIUtil.setGone(true, mBottomInfoLayout);
        UIUtil.setGone(true, mOptionBarlayout);
        UIUtil.setGone(true, mBottomCommentContainer);
    }

    /**
     * Hides the cover mask so the player's failure message becomes visible.
     */
    private void showFailView(String errorInfo) {
        UIUtil.setGone(true, mUVideoMaskView);
        if(mLFLiteVideoView!=null) {
            mLFLiteVideoView.setFailedInfo(errorInfo);
        }
    }

    private void hideFailView() {
    }

    /**
     * One listener serves the info request, the comment post and the follow post, and responses
     * are routed by response.url. Every path ends by removing the request id from mRequestIds.
     */
    private LFHttpClient.RequestListener<SVRoomInfo> mRequestListener = new LFHttpClient.RequestListener<SVRoomInfo>() {
        @Override
        public void onStart(long requestId) {
            super.onStart(requestId);
            mRequestIds.add(requestId);
        }

        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<SVRoomInfo> response) {
            MyLog.d(TAG, "onCompleted response = " + response.responseBody + ",code = " + response.responseCode + ",message = " + response.responseMessage);
            // On success in the first room, the background is loaded and a RecommendRoomInfo is
            // built for the current video if none exists. status is set to 1 on success and 0 on
            // failure. Playback starts here only when preloaded data was missing. Vertical swiping
            // is enabled unless in verify mode.
            if (response.url.equals(RestAPI.getInstance().LF_SVROOM_VIDEO_INFO)) {
                if (response.isSuccess()) {
                    end_time_video_info = System.currentTimeMillis();
                    mRoomInfo = response.response;
                    mCurrentTopicName = getTopicName(mRoomInfo.video.topics);
                    mCurrentTopicId = getTopicId(mRoomInfo.video.topics);
                    MyLog.d(TAG,"svroom info onCompleted vid = " + mRoomInfo.video.videoId + ",bid = " + mRoomInfo.video.id+",nick name = "+mRoomInfo.owner.nickName
                            +",like num = "+mRoomInfo.video.ln + ",mCurrentTopicId = " + mCurrentTopicId);
                    if(!mIsChangeRoom) {
                        if (mRoomInfo.video.bg != null) {
                            asyncBitmapLoad(mRoomInfo.video.bg.thumb.url);
                        }
                        if(mRecommendRoomInfo==null) {
                            mRecommendRoomInfo = new RecommendRoomInfo();
                            mRecommendRoomInfo.bid = mBusinessId;
                            mRecommendRoomInfo.ownId = generateOwnId(mRoomInfo);
                            mRecommendRoomInfo.faceUrlBig = mRoomInfo.video.bg != null ? mRoomInfo.video.bg.thumb.url : mRoomInfo.video.nFurl;
                        }
                    }

                    mRecommendRoomInfo.status = 1;

                    if(!isByPreData) {
                        decVideo();
                    }
                    if(mIsVerify) {
                        mSVRoomSlidingDrawer.setTbEnabled(false);
                    } else {
                        mSVRoomSlidingDrawer.setTbEnabled(true);
                    }
                    // initSlidingDrawer builds the helper only on its first call, so later
                    // responses after a swipe skip it.
                    initSlidingDrawer();
                    updateUI();

                    try {
                        mLFLiteVideoView.setBid(StringUtils.valueOf(mRecommendRoomInfo.bid));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    MyLog.d(TAG, "LF_SVROOM_VIDEO_INFO failed = " + response.responseCode + ",message = " + response.responseMessage);
                    showFailView(response.responseMessage);
                    // Even on failure a fallback entry is built so swiping can start. Its ownId is
                    // the topic id for topic tabs (0 unless preloaded data set it) or the anchor
                    // id from the Intent. Vertical swiping stays disabled.
                    if(mRecommendRoomInfo==null) {
                        mRecommendRoomInfo = new RecommendRoomInfo();
                        mRecommendRoomInfo.bid = mBusinessId;
                        if(isFromTopic()) {
                            mRecommendRoomInfo.ownId = mCurrentTopicId;
                        } else {
                            mRecommendRoomInfo.ownId = mAnchorId;
                        }
                    }
                    mRecommendRoomInfo.status = 0;
                    mSVRoomSlidingDrawer.setTbEnabled(false);
                    initSlidingDrawer();
                }
            }else if (response.isSuccess() && RestAPI.getInstance().LF_ADD_ATTENTION_POST.equals(response.url)) {
                EventBus.getDefault().post(new ViewerLiveEvents.AttentionUserEvent(mRoomInfo.owner.id));
                ToastUtil.showToast(mContext, getString(R.string.lf_attention_success));
            }else if (RestAPI.getInstance().FANS_WALL_COMMENT_POST.equals(response.url)) {
                if(response.isSuccess()){
                    // View.post runs the work on the UI thread, where commentSuccess reads the
                    // view state and the reply target.
                    mSVRoomSendLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            commentSuccess(response.responseBody);
                        }
                    });
                }else {
                    mSVRoomSendLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new SVEvents.CommentReponseEvent(null, false));
                        }
                    });
                }

            }

            mRequestIds.remove(response.requestId);
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<SVRoomInfo> error) {
            if (RestAPI.getInstance().LF_SVROOM_VIDEO_INFO.equals(error.url)) {
                SVRoomActivity.this.finish();
            }else if (RestAPI.getInstance().FANS_WALL_COMMENT_POST.equals(error.url)) {
                mSVRoomSendLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new SVEvents.CommentReponseEvent(null, false));
                    }
                });
            }
            mRequestIds.remove(error.requestId);
        }
    };

    /**
     * Converts expression codes to names through ExpressionDict, applies the face pattern, and
     * returns plain text, so any spans are dropped by toString.
     */
    private String getSupportExpressionDesc(final String ORIGINAL_STR) {
        String resault;
        resault = ExpressionDict.getInstance().getConvertStringWithRealNameLowLv(ORIGINAL_STR);
        CharSequence text = RegularExpressionUtil.getExpressionString(resault, RegularExpressionUtil.facePatten.pattern(), null);
        return text.toString();
    }

    /**
     * Shows both layouts after 666 ms on the shared UI handler. Because of that,
     * releaseWhenLeaveRoom, which clears only mWeakHandler, does not cancel it.
     */
    public void showBottomAndOptionBarLayout() {
        UIUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBottomInfoLayout.setVisibility(View.VISIBLE);
                mOptionBarlayout.setVisibility(View.VISIBLE);
            }
        }, 666);
    }

    /**
     * Back inside the input hides it and restores the comment entry, which stays invisible in
     * teenager mode. It also clears replay so the next resume continues the video. Sending stores
     * the text first, because commentSuccess reads it later to build the local comment.
     */
    private void initSendLayout() {
        mSVRoomSendLayout = (SVRoomSendLayout) findViewById(R.id.layoutInputComment);
        mSVRoomSendLayout.setBackEnable(true);
        mSVRoomSendLayout.setBackCloseSoftInputLinstener(new EditTextPreIme.ICloseInputSoft() {
            @Override
            public void close() {
                MyLog.d(TAG, "SVRoomSendLayout--close");
                if (null != mSVRoomSendLayout && mSVRoomSendLayout.getVisibility() == View.VISIBLE) {
                    mSVRoomSendLayout.hide();
                    mBottomCommentContainer.setVisibility(View.VISIBLE);
                    if (mIsTeenager) {
                        mBottomCommentContainer.setVisibility(View.INVISIBLE);
                    }
                    mIsReplayVideo = false;
                    showBottomAndOptionBarLayout();
                }
            }
        });
        mSVRoomSendLayout.setSendCommentListener(new SVRoomSendLayout.SendCommentListener() {
            @Override
            public void sendComment(final String commentContent) {
                MyLog.d(TAG, "touch SendCommentListener");
                showBottomAndOptionBarLayout();
                if (!UgcCommonUtil.showNetError(mContext)) {
                    mCurSendCommentContent = commentContent;
                    sendCommetRequest(mCurSendCommentContent, mRoomInfo);
                }
            }
        });
    }

    /**
     * onPlay hides the pause icon and both masks and sets mPlayerPlayedFlag. On debug builds it
     * also copies the play URL to the clipboard. The start and end callbacks only record
     * timestamps.
     */
    private void initVideoView() {
        mLFLiteVideoView = (LFLiteVideoView)findViewById(R.id.lf_lite_video);
        mLFLiteVideoView.setBid(StringUtils.valueOf(mBusinessId));
        mLFLiteVideoView.setListener(new LFLiteVideoView.LFLiteVideoListener() {
            @Override
            public void onComplete() {
                MyLog.d(TAG, "touch onComplete");
            }

            @Override
            public void onPlay() {
                MyLog.d(TAG, "touch real onPlay");
                UIUtil.setGone(true, mPauseImageView);
                mPlayerPlayedFlag = true;
                UIUtil.setGone(true, mUVideoLastFrameMaskView);
                UIUtil.setGone(true, mUVideoMaskView);
                MyLog.d(TAG, "set gone mUVideoMaskView");
                end_time_video_play = System.currentTimeMillis();
                try {
                    if (DebugHelp.isDebugBuild()) {
                        String txt = "info:" + (end_time_video_info - start_time_video_info) + "\n" + "url:" + (end_time_get_video_url - start_time_get_video_url)
                                + "\n" + "videoPlay:" + (end_time_video_play - start_time_video_play);
                        MyLog.d(TAG, "url:" + mLFLiteVideoView.getPlayUrl());
                        clipboardManager.setText(mLFLiteVideoView.getPlayUrl());
                        showShareToast();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                start_time_video_play = System.currentTimeMillis();
            }

            @Override
            public void onShare() {

            }
        });
        mLFLiteVideoView.setLFLiteGetVideoUrlListener(new LFLiteVideoView.LFLiteGetVideoUrlListener() {
            @Override
            public void start() {
                start_time_get_video_url = System.currentTimeMillis();
            }

            @Override
            public void end(String playUrl) {
                end_time_get_video_url = System.currentTimeMillis();
            }
        });
    }

    /**
     * Clearing replay makes the next resumeVideo continue from the pause point rather than
     * restart.
     */
    public void pauseVideo() {
        mIsReplayVideo = false;
        mLFLiteVideoView.pause();
    }

    private void showShareToast() {
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // Exit works at any time. The other ids are ignored until the info response has filled
        // mRoomInfo.
        if (R.id.imageViewExit == id) {
            finish();
        }
        if (mRoomInfo == null) {
            return;
        }

        if (R.id.imageViewComment == id) {
            showInteractWindow();
        } else if (R.id.bottomCommentContainer == id) {
            showSendLayout();

            UTManager.VIDEO.page_laifengvideo_quickCommentClick();
        } else if (R.id.imageViewAvatar == id) {
            SVRoomUtil.startUserPage(mContext, StringUtils.valueOf(mRoomInfo.owner.id));
        }
    }

    /**
     * Opens the input and hides the comment entry, bottom info and option bar.
     * showBottomAndOptionBarLayout brings them back.
     */
    private void showSendLayout() {
        mSVRoomSendLayout.show(null);
        mBottomCommentContainer.setVisibility(View.GONE);
        hideBottomAndOptionBarlayout();
    }

    public void hideBottomAndOptionBarlayout() {
        mBottomInfoLayout.setVisibility(View.GONE);
        mOptionBarlayout.setVisibility(View.GONE);
    }

    /**
     * Returns early when needLogin reports that login is required. Otherwise it posts aid, bid,
     * type and content, plus toUser when a reply target is set. The waiting dialog shown here is
     * closed by closeSendLayoutAfterSend once a CommentReponseEvent arrives.
     */
    public void sendCommetRequest(String commetContent, SVRoomInfo roomInfo) {
        if (LaifengService.getService(ILogin.class).needLogin(this, "page_laifengvideo")) {
            return;
        }

        WaitingProgressDialog.show(this, "", true, true);
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid", roomInfo.owner.id).
                add("bid", getBusinessId()).
                add("type", roomInfo.video.type).
                add("content", commetContent);
        if (mCurDetailCommentEventObj != null && !TextUtils.isEmpty(mCurDetailCommentEventObj.toUserId)) {
            builder.add("toUser", mCurDetailCommentEventObj.toUserId);
        }
        LFHttpClient.getInstance().postAsync(this, RestAPI.getInstance().FANS_WALL_COMMENT_POST, builder.build(), mRequestListener);
    }

    /**
     * Builds a local comment from response.data.id plus the current user's nickname, id and face.
     * It consumes the reply target and stamps the local time. It then posts a success event that
     * this class and other subscribers receive. If the body is not valid JSON it returns without
     * posting.
     */
    public void commentSuccess(String body) {

        JSONObject commentObj = null;
        try {
            commentObj = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (commentObj == null)
            return;
        JSONObject dataObj = commentObj.optJSONObject("response").optJSONObject("data");

        CommentInfo commentInfo = new CommentInfo();
        commentInfo.ID = dataObj.optLong("id");
        commentInfo.nn = UserInfo.getInstance().getUserInfo().getNickName();
        commentInfo.uID = UserInfo.getInstance().getUserInfo().getId();
        commentInfo.furl = UserInfo.getInstance().getUserInfo().getFaceUrl();
        if (mCurDetailCommentEventObj != null) {
            commentInfo.tuid = mCurDetailCommentEventObj.toUserId;
            commentInfo.tnn = mCurDetailCommentEventObj.toUserName;
            mCurDetailCommentEventObj = null;
        }

        commentInfo.tt = System.currentTimeMillis();

        commentInfo.setContent(mCurSendCommentContent);
        EventBus.getDefault().post(new SVEvents.CommentReponseEvent(commentInfo, true));
    }

    /**
     * Order: close the dialog, hide the input, then restart or resume playback according to
     * mIsReplayVideo.
     */
    public void closeSendLayoutAfterSend() {
        WaitingProgressDialog.close();
        hideSendLayout();
        resumeVideo();
    }

    private void hideSendLayout() {
        mSVRoomSendLayout.hide();
        mBottomCommentContainer.setVisibility(View.VISIBLE);

        if (mIsTeenager) {
            mBottomCommentContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing until the info response has arrived. The request itself is delegated to the
     * option bar with the video and owner ids.
     */
    private void requsetLike() {
        if (mRoomInfo == null || mOptionBarlayout == null)
            return;
        mOptionBarlayout.requsetLike(mBusinessId, mRoomInfo.owner.id);
    }

    private String generateKey() {

        return mBusinessId + "*16";
    }

    /**
     * 进入个人主页处理
     */
    public void doWhenStartUserPage() {
        mIsReplayVideo = true;
        mLFLiteVideoView.pause();
        MyLog.d(TAG, "touch doWhenStartUserPage");
    }


    /**
     * The window is created once per room; releaseWhenLeaveRoom releases it and nulls it.
     * Dismissing it clears replay so the video continues where it was.
     */
    public void showInteractWindow() {
        if (mSVRoomInteractWindow == null) {
            mSVRoomInteractWindow = new SVRoomInteractWindow(this, getSupportFragmentManager());
            mSVRoomInteractWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mIsReplayVideo = false;
                }
            });
        }
        mSVRoomInteractWindow.showPopupWindow();
    }

    public long getBusinessId() {
        return mBusinessId;
    }

    public SVRoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    /**
     * Restarts from 0 whatever mIsReplayVideo holds, choosing playWithUrl or play the same way
     * resumeVideo does.
     */
    private void playerReloadStream() {
        if(mLFLiteVideoView!=null) {
            if(isByPreData) {
                mLFLiteVideoView.playWithUrl(0);
            } else {
                mLFLiteVideoView.play(0);
            }

        }
    }

    /**
     * Runs its body only while the helper is null, so the drawer and its listeners are set up once
     * per screen. When a list was passed in, the helper supplies its own entry for the current
     * item. onFirstLoaded queues preDownLoad of up to two videos before and two after, in the
     * order prev-prev, prev, next, next-next, and refreshes the preview images.
     */
    private void initSlidingDrawer() {
        if(mSVRoomPagerFlipDataHelper==null) {
            mSVRoomPagerFlipDataHelper = new SVRoomPagerFlipDataHelper(this, mRecommendRoomInfo, mRecommendRoomInfoList, mTabType);
            mSVRoomPagerFlipDataHelper.setAreaCode(mAreaCode);
            if(mRecommendRoomInfoList!=null) {
                mRecommendRoomInfo = mSVRoomPagerFlipDataHelper.getCurrRoomInfo(mRecommendRoomInfo);
            }
            mSVRoomPagerFlipDataHelper.setServerDataLoadedListener(new SVRoomPagerFlipDataHelper.ServerDataLoadedListener() {
                @Override
                public void onFirstLoaded() {
                    ArrayList<String> urls = new ArrayList<>();
                    RecommendRoomInfo pre_1 = mSVRoomPagerFlipDataHelper.prev(mRecommendRoomInfo);
                    RecommendRoomInfo pre_pre_1 = mSVRoomPagerFlipDataHelper.prev(pre_1);
                    if(pre_pre_1!=null && pre_pre_1.mSVRoomBaseModel!=null) {
                        String url_pre_1 = pre_pre_1.mSVRoomBaseModel.videoUrl;
                        if (!TextUtils.isEmpty(url_pre_1)) {
                            urls.add(url_pre_1);
                            MyLog.d(TAG, " onFirstLoaded url_pre_1 = " + url_pre_1);
                        }
                    }
                    if(pre_1!=null && pre_1.mSVRoomBaseModel!=null) {
                        String url_pre_2 = pre_1.mSVRoomBaseModel.videoUrl;
                        if (!TextUtils.isEmpty(url_pre_2)) {
                            urls.add(url_pre_2);
                            MyLog.d(TAG, " onFirstLoaded url_pre_2 = " + url_pre_2);
                        }
                    }
                    RecommendRoomInfo next_1 = mSVRoomPagerFlipDataHelper.next(mRecommendRoomInfo);
                    if(next_1!=null && next_1.mSVRoomBaseModel!=null) {
                        String url_pre_4 = next_1.mSVRoomBaseModel.videoUrl;
                        if (!TextUtils.isEmpty(url_pre_4)) {
                            urls.add(url_pre_4);
                            MyLog.d(TAG, " onFirstLoaded url_pre_4 = " + url_pre_4);
                        }
                    }
                    RecommendRoomInfo next_next_1 = mSVRoomPagerFlipDataHelper.next(next_1);
                    if(next_next_1!=null && next_next_1.mSVRoomBaseModel!=null) {
                        String url_pre_3 = next_next_1.mSVRoomBaseModel.videoUrl;
                        if (!TextUtils.isEmpty(url_pre_3)) {
                            urls.add(url_pre_3);
                            MyLog.d(TAG, " onFirstLoaded url_pre_3 = " + url_pre_3);
                        }
                    }
                    LFVideoCacheServer.getInstanceProxy().preDownLoad(urls);
                    mSVRoomSlidingDrawer.updatePrevImageView(mSVRoomPagerFlipDataHelper.prev(mRecommendRoomInfo).faceUrlBig);
                    mSVRoomSlidingDrawer.updateNextImageView(mSVRoomPagerFlipDataHelper.next(mRecommendRoomInfo).faceUrlBig);
                }
            });
            // Binds the drawer to the keyboard-aware wrapper and disables horizontal swiping.
            mSVRoomSlidingDrawer.init(mSoftKeyBoardViewGroup);
            mSVRoomSlidingDrawer.setLrEnabled(false);
            mSVRoomSlidingDrawer.setStatusListener(new SVRoomSlidingDrawer.StatusListener() {

                // Runs on a swipe to the previous video. It collects the old next video, the video
                // being left (type 4), the new current one after stepping back (type 3), then the
                // new prev and prev-prev, each with its url, and hands them to dealUpDownUrls.
                // Example: with A B C D and C showing, the list becomes D, C(4), B(3), then A,
                // then the entry before A if the helper returns one.
                @Override
                public void onPrevViewShow(Bitmap bitmap) {
                    ArrayList<CacheVideo> urls = new ArrayList<>();
                    RecommendRoomInfo will_play = mSVRoomPagerFlipDataHelper.next(mRecommendRoomInfo);
                    if(will_play!=null  && will_play.mSVRoomBaseModel!=null) {
                        String url_next = will_play.mSVRoomBaseModel.videoUrl;
                        if(!TextUtils.isEmpty(url_next)) {
                            CacheVideo temp = new CacheVideo();
                            temp.url = url_next;
                            urls.add(temp);
                            MyLog.d(TAG, " onPrevViewShow url_next= " + url_next);
                        }
                    }
                    if(mRecommendRoomInfo!=null && mRecommendRoomInfo.mSVRoomBaseModel!=null) {
                        String url_pre = mRecommendRoomInfo.mSVRoomBaseModel.videoUrl;
                        if(!TextUtils.isEmpty(url_pre)) {
                            CacheVideo temp = new CacheVideo();
                            temp.type = 4;
                            temp.url = url_pre;
                            urls.add(temp);
                            MyLog.d(TAG, " onPrevViewShow url_current = " + url_pre);
                        }
                    }
                    if(mRecommendRoomInfo!=null) {
                        mRecommendRoomInfo = mSVRoomPagerFlipDataHelper.prev(mRecommendRoomInfo);
                    }
                    if(mRecommendRoomInfo!=null && mRecommendRoomInfo.mSVRoomBaseModel!=null) {
                        String url_will_play = mRecommendRoomInfo.mSVRoomBaseModel.videoUrl;
                        if(!TextUtils.isEmpty(url_will_play)) {
                            CacheVideo temp = new CacheVideo();
                            temp.type = 3;
                            temp.url = url_will_play;
                            urls.add(temp);
                            MyLog.d(TAG, " onPrevViewShow url_will_current = " + url_will_play);
                        }
                    }

                    RecommendRoomInfo pre_info = null;
                    if(mRecommendRoomInfo!=null) {
                        pre_info = mSVRoomPagerFlipDataHelper.prev(mRecommendRoomInfo);
                    }
                    if(pre_info!=null && pre_info.mSVRoomBaseModel!=null) {
                        String url_pre = pre_info.mSVRoomBaseModel.videoUrl;
                        if(!TextUtils.isEmpty(url_pre)) {
                            CacheVideo temp = new CacheVideo();
                            temp.url = url_pre;
                            urls.add(temp);
                            MyLog.d(TAG, " onPrevViewShow url_pre = " + url_pre);
                        }
                    }
                    RecommendRoomInfo pre_pre_info = mSVRoomPagerFlipDataHelper.prev(pre_info);
                    if(pre_pre_info!=null && pre_pre_info.mSVRoomBaseModel!=null) {
                        String url_pre = pre_pre_info.mSVRoomBaseModel.videoUrl;
                        if(!TextUtils.isEmpty(url_pre)) {
                            CacheVideo temp = new CacheVideo();
                            temp.url = url_pre;
                            urls.add(temp);
                            MyLog.d(TAG, " onPrevViewShow url_pre_pre = " + url_pre);
                        }
                    }
                    LFVideoCacheServer.getInstanceProxy().dealUpDownUrls(urls);
                    MyLog.d(TAG,"touch onPrevViewShow id = " + mRecommendRoomInfo.bid);
                    changeRoom(bitmap);
                }

                // Mirror of onPrevViewShow for a swipe forward: old prev, the video being left
                // (type 4), the new current one (type 3), then the new next and next-next. Any
                // exception is caught, and then changeRoom is skipped.
                @Override
                public void onNextViewShow(Bitmap bitmap) {
                    try {
                        ArrayList<CacheVideo> urls = new ArrayList<>();
                        RecommendRoomInfo pre_info = mSVRoomPagerFlipDataHelper.prev(mRecommendRoomInfo);
                        if (pre_info != null && pre_info.mSVRoomBaseModel != null) {
                            String url_pre = pre_info.mSVRoomBaseModel.videoUrl;
                            if (!TextUtils.isEmpty(url_pre)) {
                                CacheVideo temp = new CacheVideo();
                                temp.url = url_pre;
                                urls.add(temp);
                                MyLog.d(TAG, " onNextViewShow url_cur_pre = " + url_pre);
                            }
                        }
                        if (mRecommendRoomInfo != null && mRecommendRoomInfo.mSVRoomBaseModel != null) {
                            String url_current = mRecommendRoomInfo.mSVRoomBaseModel.videoUrl;
                            if (!TextUtils.isEmpty(url_current)) {
                                CacheVideo temp = new CacheVideo();
                                temp.type = 4;
                                temp.url = url_current;
                                urls.add(temp);
                                MyLog.d(TAG, " onNextViewShow url_cur = " + url_current);
                            }
                        }
                        if (mRecommendRoomInfo != null) {
                            mRecommendRoomInfo = mSVRoomPagerFlipDataHelper.next(mRecommendRoomInfo);
                        }
                        if (mRecommendRoomInfo != null && mRecommendRoomInfo.mSVRoomBaseModel != null) {
                            String url_will_play = mRecommendRoomInfo.mSVRoomBaseModel.videoUrl;
                            if (!TextUtils.isEmpty(url_will_play)) {
                                CacheVideo temp = new CacheVideo();
                                temp.type = 3;
                                temp.url = url_will_play;
                                urls.add(temp);
                                MyLog.d(TAG, " onNextViewShow url_will_play = " + url_will_play);
                            }
                        }
                        RecommendRoomInfo next_info = null;
                        if (mRecommendRoomInfo != null) {
                            next_info = mSVRoomPagerFlipDataHelper.next(mRecommendRoomInfo);
                        }
                        if (next_info != null && next_info.mSVRoomBaseModel != null) {
                            String url_next = next_info.mSVRoomBaseModel.videoUrl;
                            if (!TextUtils.isEmpty(url_next)) {
                                CacheVideo temp = new CacheVideo();
                                temp.url = url_next;
                                urls.add(temp);
                                MyLog.d(TAG, " onNextViewShow url_next = " + url_next);
                            }
                        }
                        RecommendRoomInfo next_next_info = mSVRoomPagerFlipDataHelper.next(next_info);
                        if (next_next_info != null && next_next_info.mSVRoomBaseModel != null) {
                            String url_next = next_next_info.mSVRoomBaseModel.videoUrl;
                            if (!TextUtils.isEmpty(url_next)) {
                                CacheVideo temp = new CacheVideo();
                                temp.url = url_next;
                                urls.add(temp);
                                MyLog.d(TAG, " onNextViewShow url_next_next = " + url_next);
                            }
                        }
                        LFVideoCacheServer.getInstanceProxy().dealUpDownUrls(urls);
                        MyLog.d(TAG, "touch onNextViewShow id = " + mRecommendRoomInfo.bid);
                        changeRoom(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            // With a list passed in, preloading and previews start at once instead of waiting for
            // onFirstLoaded. The URL order is the same as there.
            if(mRecommendRoomInfoList!=null) {
                ArrayList<String> urls = new ArrayList<>();
                RecommendRoomInfo pre_1 = mSVRoomPagerFlipDataHelper.prev(mRecommendRoomInfo);
                RecommendRoomInfo pre_pre_1 = mSVRoomPagerFlipDataHelper.prev(pre_1);
                if(pre_pre_1!=null && pre_pre_1.mSVRoomBaseModel!=null) {
                    String url_pre_1 = pre_pre_1.mSVRoomBaseModel.videoUrl;
                    if (!TextUtils.isEmpty(url_pre_1)) {
                        urls.add(url_pre_1);
                        MyLog.d(TAG, " Recommend url_pre_1 = " + url_pre_1);
                    }
                }
                if(pre_1!=null && pre_1.mSVRoomBaseModel!=null) {
                    String url_pre_2 = pre_1.mSVRoomBaseModel.videoUrl;
                    if (!TextUtils.isEmpty(url_pre_2)) {
                        urls.add(url_pre_2);
                        MyLog.d(TAG, " Recommend url_pre_2 = " + url_pre_2);
                    }
                }
                RecommendRoomInfo next_1 = mSVRoomPagerFlipDataHelper.next(mRecommendRoomInfo);
                if(next_1!=null && next_1.mSVRoomBaseModel!=null) {
                    String url_pre_4 = next_1.mSVRoomBaseModel.videoUrl;
                    if (!TextUtils.isEmpty(url_pre_4)) {
                        urls.add(url_pre_4);
                        MyLog.d(TAG, " Recommend url_pre_3 = " + url_pre_4);
                    }
                }
                RecommendRoomInfo next_next_1 = mSVRoomPagerFlipDataHelper.next(next_1);
                if(next_next_1!=null && next_next_1.mSVRoomBaseModel!=null) {
                    String url_pre_3 = next_next_1.mSVRoomBaseModel.videoUrl;
                    if (!TextUtils.isEmpty(url_pre_3)) {
                        urls.add(url_pre_3);
                        MyLog.d(TAG, " Recommend url_pre_4 = " + url_pre_3);
                    }
                }
                LFVideoCacheServer.getInstanceProxy().preDownLoad(urls);
                mSVRoomSlidingDrawer.updatePrevImageView(mSVRoomPagerFlipDataHelper.prev(mRecommendRoomInfo).faceUrlBig);
                mSVRoomSlidingDrawer.updateNextImageView(mSVRoomPagerFlipDataHelper.next(mRecommendRoomInfo).faceUrlBig);
            }
        }
    }

    /**
     * Order matters here. releaseWhenLeaveRoom clears every mWeakHandler callback, so it must run
     * before showVideoMask and the drawer-dismiss post queue their work. mBitmap is set to the
     * swipe snapshot first so the mask shows it. mBusinessId is updated before the mask post and
     * the new info request read it.
     */
    private void changeRoom(final Bitmap bitmap) {
        if(mSVRoomSendLayout!=null) {
            mSVRoomSendLayout.hide();
            mBottomCommentContainer.setVisibility(View.VISIBLE);
            if (mIsTeenager) {
                mBottomCommentContainer.setVisibility(View.INVISIBLE);
            }
        }
        if(mBottomInfoLayout!=null) {
            mBottomInfoLayout.changeRoom();
        }
        mBitmap = bitmap;
        mIsChangeRoom = true;
        releaseWhenLeaveRoom(true);
        mBusinessId = mRecommendRoomInfo.bid;
        showVideoMask();

        mWeakHandler.post(new Runnable() {
            @Override
            public void run() {
                mSVRoomSlidingDrawer.dismiss();
                mSVRoomSlidingDrawer.updatePrevImageView(mSVRoomPagerFlipDataHelper.prev(mRecommendRoomInfo).faceUrlBig);
                mSVRoomSlidingDrawer.updateNextImageView(mSVRoomPagerFlipDataHelper.next(mRecommendRoomInfo).faceUrlBig);
            }
        });

        changeRoomUpdateUiByPreData();
        requstInitInfo();
        MyLog.d("SVRoomPagerFlipDataHelper", "touch changeRoom id = " + mBusinessId + ".visable mUVideoMaskView");
    }

    /**
     * Pauses and releases the player (showCover is passed through) and hides it. It releases the
     * interact window, then aborts every tracked request and empties the set. Any exception is
     * only printed, so leaving a room never throws.
     */
    private void releaseWhenLeaveRoom(boolean showCover) {
        try {
            MyLog.d(TAG, "touch releaseWhenLeaveRoom");
            mWeakHandler.removeCallbacksAndMessages(null);
            if (mLFLiteVideoView != null) {
                mLFLiteVideoView.pause();
                mLFLiteVideoView.release(showCover);
                mLFLiteVideoView.setVisibility(View.GONE);
                MyLog.d(TAG, "mLFLiteVideoView View.gone");
            }
            if (mSVRoomInteractWindow != null) {
                mSVRoomInteractWindow.release();
                mSVRoomInteractWindow = null;
            }

            hideFailView();

            if(mRequestIds!=null && mRequestIds.size()>0) {
                Iterator<Long> iterators = mRequestIds.iterator();
                while (iterators.hasNext()) {
                    long id = iterators.next();
                    LFHttpClient.getInstance().abort(id);
                }
                mRequestIds.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public FrameLayout getmSponsorAnimFrameLayout() {
        return mSponsorAnimFrameLayout;
    }

    public void setCurSendCommentContent(String mCurSendCommentContent) {
        this.mCurSendCommentContent = mCurSendCommentContent;
    }

    private Bitmap mBitmap;

    /**
     * Works only before the first play. The placeholder shows at once; when the image loads it
     * becomes mBitmap and is shown if playback still has not begun. If loading fails, the
     * placeholder stays.
     */
    private void asyncBitmapLoad(final String URL) {
        if(!mPlayerPlayedFlag) {
            mUVideoMaskView.setImageBitmap(defaultBitmap);
            UIUtil.setGone(false, mUVideoMaskView);
            ImageLoader.getInstance().loadImage(URL, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        MyLog.d(TAG, "asyncBitmapLoad-mPlayerPlayedFlag:" + mPlayerPlayedFlag);
                        mBitmap = loadedImage;
                        if (!mPlayerPlayedFlag) {
                            showVideoMask();
                        }
                    }
                }
            });
        }
    }


    /**
     * The work runs on mWeakHandler, so a room change can cancel it. Both masks are shown with
     * mBitmap, or the placeholder when it is null. In the first room, if playback had already
     * begun, CHECK_PLAY_STATE is queued for 100 ms later with the current id so the masks hide
     * again.
     */
    private void showVideoMask() {
        mWeakHandler.post(new Runnable() {
            @Override
            public void run() {
                SVRoomUtil.setScaleType(mBitmap, mUVideoMaskView);
                MyLog.d(TAG, "showVideoMask go 1");
                if(mUVideoMaskView!=null) {
                    if(mBitmap!=null) {
                        mUVideoMaskView.setImageBitmap(mBitmap);
                    } else {
                        mUVideoMaskView.setImageBitmap(defaultBitmap);
                    }

                    MyLog.d(TAG, "showVideoMask go 2 mPlayerPlayedFlag = " + mPlayerPlayedFlag);

                    UIUtil.setGone(false, mUVideoLastFrameMaskView);
                    UIUtil.setGone(false, mUVideoMaskView);

                    if(!mIsChangeRoom) {
                        if (mPlayerPlayedFlag) {
                            Message message = new Message();
                            message.what = CHECK_PLAY_STATE;
                            message.obj = mBusinessId;
                            mWeakHandler.sendMessageDelayed(message, 100);
                        }
                    }
                }
            }
        });

    }




    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(SystemClock.elapsedRealtime() - nextClickTime > 2000) {
                ToastUtil.showToast(getApplication(), getString(R.string.lf_sv_room_tip));
                nextClickTime = SystemClock.elapsedRealtime();
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private long nextClickTime;



    /**
     *
     * 监护人模式
     *
     */
    private SimpleDateFormat mSimpleDateFormat;

    /**
     * Message codes for mHandler. They open the password screen with modes 3 and 2 respectively.
     */
    private final int NEED_INPUT_PSW =0;
    private final int NEED_SHOW_ANTI =1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NEED_INPUT_PSW) {
                TeenagerPswActivity.launch(SVRoomActivity.this, 3);
            }else if (msg.what == NEED_SHOW_ANTI){
                TeenagerPswActivity.launch(SVRoomActivity.this, 2);
            }
        }
    };

    /**
     * Ticks once a second while the screen is resumed; nowTime counts watched seconds. While the
     * 22:00 to 06:00 scope holds and the stored flag is true, it sends NEED_SHOW_ANTI on each
     * tick. It saves the count every 5 s and asks for the password every 2400 s. Example: resuming
     * at 2395 reaches 2400 after 5 ticks, which both saves and prompts.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            nowTime++;
            SharedPreferencesUtil util = SharedPreferencesUtil.getInstance();
            boolean needShowAntiAddiction = util.getBoolean("teenager", "needShowAntiAddiction", true);
            if (TeenagerVideoActivity.isCurrentInTimeScope(22, 0, 6, 0)&&needShowAntiAddiction) {
                mHandler.sendEmptyMessage(NEED_SHOW_ANTI);
            }
            if (nowTime != 0 && nowTime % 5 == 0) {
                util.putInt("teenager", "watch_time",nowTime);
            }
            if (nowTime != 0 && nowTime % 2400 == 0) {
                mHandler.sendEmptyMessage(NEED_INPUT_PSW);
            }
            // The reschedule keeps the loop alive. Only removeCallbacksAndMessages in onPause and
            // onDestroy ends it.
            mHandler.postDelayed(mRunnable, 1000);
        }
    };
    private int nowTime = 0;


    /**
     * Continues counting from the last saved watch_time. Since saves happen every 5 s, up to 4
     * seconds of a previous session may be lost.
     */
    private void startTimer() {
        int lastWatchTime = SharedPreferencesUtil.getInstance().getInt(
                "teenager", "watch_time", 0);
        nowTime = lastWatchTime;
        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * Acts once per calendar day: the first resume on a new date stores that date, and if the time
     * is inside the 06:00 to 23:59 scope it re-arms needShowAntiAddiction. Example: the first
     * resume of a day at 00:30 stores the date without re-arming, so later resumes that day leave
     * the flag alone.
     */
    private void switchAntiShowOrNot(){
        String nowDate = mSimpleDateFormat.format(new Date(System.currentTimeMillis()));
        SharedPreferencesUtil util = SharedPreferencesUtil.getInstance();
        String lastDate = util.getString("teenager","anti_show_date","");
        if (!nowDate.equals(lastDate)) {
            util.putString("teenager","anti_show_date",nowDate);
            if (TeenagerVideoActivity.isCurrentInTimeScope(6, 0, 23, 59)) {
                util.putBoolean("teenager", "needShowAntiAddiction", true);
            }
        }
    }

}
