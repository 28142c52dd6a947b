/*
 * Runs the screen shown before a broadcast starts. It turns the server's preview data into view
 * updates and tracks the live mode (camera show or screen recording) and the category chosen for
 * each mode. It also sends the request that starts the broadcast. `setView` must come before
 * `init`, because `init` pushes state into the view and loads the logged-in user that later
 * handlers read. A start tap passes through `checkPermission`; screen recording then also needs
 * the overlay and screen-capture consent results that arrive in `onActivityResult`. It ends in
 * `httpStartLive`, whose listener stores the stream data that `startSopcast` later hands to the
 * data handler.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.youku.laifeng.baselib.commonwidget.base.ICallback;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.room.SopCastLiveEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.utils.ShareUtils;
import com.youku.laifeng.baselib.utils.crop.BitmapUtil;
import com.youku.laifeng.baselib.utils.crop.FileUtil;
import com.youku.laifeng.baselib.utils.threadpool.LiveRoomThreadPool;
import com.youku.laifeng.baselib.utils.threadpool.PriorityRunnable;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.livebase.data.StreamInfo;
import com.youku.laifeng.liveflv.report.StreamErrorReporter;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.constants.LFLiveType;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.interactor.ActorStartLiveShow;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.mapper.LivePreviewModelDataMapper;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.ActorCategoryModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.CoverImageModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.LivePreviewModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.StartPreviewModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorDataUtil;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.IPreShowView;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.FloatPermissionManager;
import com.youku.laifeng.module.lfactorliveroom.livehouse.controller.actor.ActorLiveDataHandler;
import com.youku.laifeng.module.room.livehouse.model.LfLiveData;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lfwebrtc.ContextUtils;

public class PreShowPresenter implements IPresenter {
    /**
     * Request code for the cover picker; `onActivityResult` stores the returned path in the cover
     * model when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_PICK = 101;
    private Activity mContext;
    private IPreShowView mPreShowView;
    private LivePreviewModelDataMapper mPreviewModelDataMapper;
    /**
     * Set by the three-argument constructor or by `setDataHandler`. The presenter writes the room
     * id, title and live type into it, and forwards backgrounds, stickers and mode changes to it.
     */
    private ActorLiveDataHandler mDataHandler;
    /**
     * Built by `init` from the raw preview response. It also holds the category chosen for each
     * mode, which the start checks read.
     */
    private LivePreviewModel mLivePreviewModel;
    private LoginDBInfo.UserInfo mUserInfo;
    /**
     * Stream data from a successful start response; `startSopcast` refuses to push while this is
     * still null.
     */
    private LfLiveData mStreamInfo;

    private MediaProjectionManager mProjectionManager;
    private MediaProjection mMediaProjection;

    /**
     * True from the moment `httpStartLive` sends its request until either listener callback runs,
     * so repeated taps cannot send a second request.
     */
    private boolean isHttpBeginPreviewLoading = false;    // http开播请求中

    /**
     * Share button currently checked; 0 means none, and `onShareBtnClick` toggles it.
     */
    private int mShareCheckIndex = 0;
    /**
     * Only the value 1 lets a gallery result (request code 50) add a custom background.
     */
    private int mBgChooseType = 0; //0-系统 1-自定义
    private boolean isSupportRtp;

    /**
     * Starts in show mode; `init` may change it to screen recording from the user's last mode.
     */
    private LFLiveType mLiveType = LFLiveType.LIVE_TYPE_SHOW;
    private FloatPermissionManager mFloatPermissionManager;

    /**
     * Leaves `mDataHandler` null until `setDataHandler` is called.
     */
    public PreShowPresenter(Activity context, LivePreviewModelDataMapper preViewDataMapper) {
        this.mContext = context;
        mPreviewModelDataMapper = preViewDataMapper;
    }

    public PreShowPresenter(Activity context, LivePreviewModelDataMapper preViewDataMapper, ActorLiveDataHandler dataHandler) {
        this.mContext = context;
        this.mDataHandler = dataHandler;
        mPreviewModelDataMapper = preViewDataMapper;
    }

    //回调开播
    private ActorStartLiveShow.ActorStartLiveShowListener mStartPreviewlistener = new ActorStartLiveShow.ActorStartLiveShowListener() {

        // Clears the loading flag and re-enables the start button first, so every outcome leaves
        // the screen usable again. The certification checks run in order: mobile (window 1),
        // mobile H5 (window 3), identity (window 2). The room id and stream data are stored and
        // the countdown shown only when no certification is missing and live data is present.
        @Override
        public void onCompleted(String data) {
            isHttpBeginPreviewLoading = false;
            mPreShowView.hideLoadingView();
            mPreShowView.enableStartShowBtn(true);

            StartPreviewModel previewModel = mPreviewModelDataMapper.tranformStartPreview(data);
            if (previewModel != null) {
                if (previewModel.isNoMobile) {//没手机验证
                    mPreShowView.showCertificationWindow(1);
                } else if (previewModel.isNoMobileH5) {
                    mPreShowView.showCertificationWindow(3);
                } else if (previewModel.isNoIdentity) {//没身份验证
                    mPreShowView.showCertificationWindow(2);
                } else if (previewModel.liveData != null) {
                    mDataHandler.mRoomId = previewModel.roomId;
                    mStreamInfo = previewModel.liveData;
                    mPreShowView.showCountdownView();
                }
            }
        }

        // Does the same UI reset as success and shows the server message if the body parses. It
        // then reports a stream error for the current user on the live-room thread pool so the
        // report does not run on the callback thread.
        @Override
        public void onException(String data) {
            isHttpBeginPreviewLoading = false;
            mPreShowView.hideLoadingView();
            mPreShowView.enableStartShowBtn(true);
            StartPreviewModel previewModel = mPreviewModelDataMapper.tranformStartPreview(data);
            if (previewModel != null) {
                mPreShowView.showToast(previewModel.msg);
            }
            LiveRoomThreadPool.getInstance().execute(new PriorityRunnable() {
                @Override
                public void run() {
                    StreamInfo streamInfo = new StreamInfo("101", "", "", "", mUserInfo.mUserID, 0, StreamInfo.STREAM_TYPE.STREAM_RTP);
                    StreamErrorReporter.reportError(mContext, streamInfo, "201", "直播预览出现异常");
                }
            });

        }

    };

    /**
     * Returns true only when the model grants show permission, `checkMobile` passes and the data
     * handler's `checkSopCast` agrees. A null data handler yields false. Missing show permission
     * shows the server's message as a toast.
     */
    private boolean checkPermission() {
        boolean result = false;
        if (!mLivePreviewModel.hasShowPermission()) {//是否有开播权限

            mPreShowView.showToast(mLivePreviewModel.responseMsg);
        } else if (checkMobile()) {//是否做了手机实名认证
            if (mDataHandler != null) {
                result = mDataHandler.checkSopCast();
            }
        }
        return result;
    }

    /**
     * Users logged in through login types 2, 3 or 4 skip the phone check entirely. For other users
     * the check fails only when the response code is "FAILED" and the model asks for phone
     * verification; the phone window (type 1) is then shown. Example: login type 1, code "FAILED",
     * verification required gives false; the same user with any other code gives true.
     */
    private boolean checkMobile() {
        boolean result = false;

        boolean isLoginFromThirdPlatform = false;
        int loginType = mUserInfo.mThirdLogintype;
        if (loginType == 2 || loginType == 3 || loginType == 4) {//第三方平台登录
            isLoginFromThirdPlatform = true;
        }
        if (!isLoginFromThirdPlatform) {
            if ("FAILED".equals(mLivePreviewModel.responseCode)) {
                if (mLivePreviewModel.needVerifyMobilePhone()) {//需要手机验证
                    mPreShowView.showCertificationWindow(1);
                } else {
                    result = true;
                }
            } else {//已有验证
                result = true;
            }

        } else {
            result = true;
        }
        return result;
    }

    /**
     * Must run after `setView`, since every branch calls into the view. It parses the preview data
     * once and seeds the view (cover, category, verify icon, share button, mode) and the data
     * handler (backgrounds, stickers).
     */
    public void init(String infoStr, String responseCode, String responseMessage) {
        mLivePreviewModel = mPreviewModelDataMapper.transform(infoStr, responseCode, responseMessage);
        if (mLivePreviewModel != null) {
            String coverStatus = mLivePreviewModel.getCoverStatusText();
            if (mLivePreviewModel.coverImageModel != null) {
                mPreShowView.updateCoverImage(mLivePreviewModel.coverImageModel.coverW1H1, coverStatus);
            }
            if (coverStatus.equals("审核未通过")) {
            }
            mPreShowView.updateCategory(mLivePreviewModel.getCategoryName());
            // `addAll` appends, so calling `init` again would add the same backgrounds a second
            // time.
            if (mLivePreviewModel.bgList != null && mDataHandler != null && mDataHandler.mActorBgList != null) {
                mDataHandler.mActorBgList.addAll(mLivePreviewModel.bgList);
            }
            if (mLivePreviewModel.stickerList != null && mDataHandler != null) {
                mDataHandler.addStickers(mLivePreviewModel.stickerList);
            }
        }
        isSupportRtp = mLivePreviewModel.supportRtp;
        // With no stored login, a login request is posted through the app's in-app protocol event
        // and the preview closes, so nothing below runs for a logged-out user.
        mUserInfo = LoginDBInfo.getInstance(mContext).isAnyLoginInfo();
        if(mUserInfo == null){
            Map<String, String> options = new HashMap<>();
            options.put("flag", String.valueOf(true));
            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mContext, "lf://login", options));
            mPreShowView.close();
        }else {
            int loginType = mUserInfo.mThirdLogintype;
            // Preselects a share button in the view from the login platform: type 2 maps to button
            // 1 and type 3 to button 2.
            if (loginType == 2) {
                mPreShowView.updateShareBtn(1);
            } else if (loginType == 3) {
                mPreShowView.updateShareBtn(2);
            }
            mPreShowView.displayVerifyIcon(mLivePreviewModel.hasIdent);


            //确定初始状态
            if (mLivePreviewModel.lastMode == LivePreviewModel.SUPPORT_SHOW_TYPE && mLivePreviewModel.supportShow()) {
                mLiveType = LFLiveType.LIVE_TYPE_SHOW;
            } else if (mLivePreviewModel.lastMode == LivePreviewModel.SUPPORT_RECORD_SCREEN_TYPE && mLivePreviewModel.supportRecordScreen()) {
                mLiveType = LFLiveType.LIVE_TYPE_SCREEN_RECORD;
            }

            //切换状态
            switchLiveType(mLiveType, true);

            // The screen-recording tip is shown once; the persisted flag stops it from reappearing
            // on later visits.
            if (!LFActorDataUtil.hasShowRecordScreenTip()) {
                mPreShowView.showScreenTipView();
                LFActorDataUtil.setHasShowRecordScreenTip(true);
            }
        }

    }

    /**
     * Dispatches on request code: 50 is a gallery background, 5 a cover editor result, 6 the
     * background chooser and `REQUEST_PICK` a cover pick. Code 11 is screen-capture consent and 12
     * the return from overlay settings. Each branch except 12 acts only on RESULT_OK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 50) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    String filePath = FileUtil.getRealFilePathFromUri(ContextUtils.getApplicationContext(), uri);
                    if (mBgChooseType == 1) {
                        mPreShowView.addCustomizeBg(filePath, mUserInfo.mUserID);
                    }
                }
            }
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                String path = data.getStringExtra("coverImage");
                data.getStringExtra("coverTip");
                if (!TextUtils.isEmpty(path)) {
                    // Puts the cover into status 0 and blocks another upload, so the status text
                    // shown with the new path reflects the fresh submission.
                    mLivePreviewModel.coverStatus = 0;
                    mLivePreviewModel.coverCanUpload = false;
                    mPreShowView.updateCoverImage(path, mLivePreviewModel.getCoverStatusText());
                }
            }
        } else if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                String id = data.getStringExtra("path");
                mPreShowView.onChooseBgBack(id);
            }
        } else if (requestCode == PreShowPresenter.REQUEST_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                String path = data.getStringExtra("path");
                if (mLivePreviewModel.coverImageModel == null) {
                    mLivePreviewModel.coverImageModel = new CoverImageModel();
                }
                mLivePreviewModel.coverImageModel.path = path;
                mPreShowView.modifyCoverImage(mLivePreviewModel.coverImageModel);
            }
        } else if (requestCode == 11) {
            // Consent granted: the mode is copied into the data handler before the start request,
            // and the consent result data is not kept here. Refusal only shows a toast, leaving
            // the user on the preview.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (resultCode != Activity.RESULT_OK) {
                    mPreShowView.showToast("未获得录屏权限");
                } else {
                    mDataHandler.mLiveType = mLiveType;
                    //开播
                    httpStartLive();
                }
            }
        } else if (requestCode == 12) {
            // Rechecks `canDrawOverlays` instead of reading `resultCode`, because the overlay
            // settings screen does not report a grant through its result. When granted, the chain
            // continues to screen-capture consent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(mContext)) {
                    mPreShowView.showToast("未取得悬浮窗权限");
                } else {
                    //悬浮窗权限申请成功
                    checkRecordScreenPermission();
                }
            }
        }
    }

    private void checkRecordScreenPermission() {
        // Asks for screen capture consent; the answer comes back as request code 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The system service is looked up once and reused on later attempts.
            if (mProjectionManager == null) {
                mProjectionManager = (MediaProjectionManager) mContext.getSystemService(Activity.MEDIA_PROJECTION_SERVICE);
            }
            mContext.startActivityForResult(mProjectionManager.createScreenCaptureIntent(), 11);
        }
    }

    /**
     * The overlay permission is checked first, then screen-capture consent. When overlay
     * permission is missing the view shows its dialog; a return with request code 12 resumes the
     * chain in `onActivityResult`.
     */
    private void checkFloatingWindowPermission(){
        if(mFloatPermissionManager == null){
            mFloatPermissionManager = new FloatPermissionManager();
        }
        if (mFloatPermissionManager.checkPermission(mContext)) {
            checkRecordScreenPermission();
        } else {
            mPreShowView.showFloatWindowPermissionDialog();
        }
    }


    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Every click handler and `init` dereference this view, so it must be set before any of them
     * run.
     */
    public void setView(IPreShowView preShowView) {
        this.mPreShowView = preShowView;
    }

    public void setDataHandler(ActorLiveDataHandler dataHandler) {
        this.mDataHandler = dataHandler;
    }

    /**
     * Posts a render-change event tagged with the fragment name, then opens the beauty window and
     * hides the other preview controls.
     */
    public void onBeautyBtnClick() {
        SopCastLiveEvents.ChangeRenderEventWithArg event = new SopCastLiveEvents.ChangeRenderEventWithArg();
        event.arg = "PreShowFragment";
        EventBus.getDefault().post(event);
        mPreShowView.showBeautyWindow();
        mPreShowView.hideAllView(true);
    }

    public void onBgSelectBtnClick() {
        // Needs `init` to have loaded the model and user, since both are read here.
        mPreShowView.showBgSelectWindow(mLivePreviewModel.bgList, mUserInfo.mUserID);
    }

    /**
     * 选择背景自定义子分类 0:系统选择 1:自定义
     *
     * @param type
     */
    public void onBgCustomizeItemClick(int type) {
        // Read only by the request-code-50 branch of `onActivityResult`.
        mBgChooseType = type;

    }

    public void onCategoryBtnClick() {
        // Only a model that allows category changes opens a window, and the list shown matches the
        // current mode. Otherwise a toast tells the user to contact their organisation.
        if (mLivePreviewModel.modifyCategoryValid()) {
            if (mLiveType == LFLiveType.LIVE_TYPE_SCREEN_RECORD) {
                mPreShowView.showCategoryWindow(mLivePreviewModel.categoryRecordScreenList);
            } else if (mLiveType == LFLiveType.LIVE_TYPE_SHOW) {
                mPreShowView.showCategoryWindow(mLivePreviewModel.categoryShowList);
            }
        } else {
            mPreShowView.showToast("请联系机构创建你的直播类型");
        }
    }

    public void onCategoryItemClick(int position) {
        // The position indexes the list that was shown for the current mode, so the mode must not
        // change between showing the window and the click.
        if (mLiveType == LFLiveType.LIVE_TYPE_SCREEN_RECORD) {
            updateCategoryView(mLivePreviewModel.categoryRecordScreenList, position);
        } else if (mLiveType == LFLiveType.LIVE_TYPE_SHOW) {
            updateCategoryView(mLivePreviewModel.categoryShowList, position);
        }

    }


    /**
     * An out-of-range position or a null entry is ignored. The selection is stored per mode, so
     * switching modes later restores each mode's own choice. The id, name and support flags are
     * also copied into shared model fields.
     */
    private void updateCategoryView(List<ActorCategoryModel> list, int position) {
        if (list != null && list.size() > position && list.get(position) != null) {
            ActorCategoryModel model = list.get(position);
            if (mLiveType == LFLiveType.LIVE_TYPE_SCREEN_RECORD) {
                mLivePreviewModel.mRecordSelectedModel = model;
            } else if (mLiveType == LFLiveType.LIVE_TYPE_SHOW) {
                mLivePreviewModel.mShowSelectedModel = model;
            }
            String type = model.name;
            mLivePreviewModel.cid = model.id;
            mLivePreviewModel.cname = model.name;
            mLivePreviewModel.supportShowType = model.supportShowType;
            mLivePreviewModel.supportRecordScreenType = model.supportRecordScreenType;
            mPreShowView.updateCategory(type);
        }
    }

    public void onCloseBtnClick() {
        mPreShowView.close();
    }

    /**
     * 选择分享类型，再次选择同一类型时取消选择
     *
     * @param index 分享类型
     */
    public void onShareBtnClick(int index) {
        // Tapping the checked button unchecks it. Example: with 1 checked, tapping 1 gives 0
        // (none), while tapping 2 gives 2.
        if (mShareCheckIndex == index) {
            index = 0;
        }
        mShareCheckIndex = index;
        mPreShowView.updateShareBtn(mShareCheckIndex);
    }

    public void onSwitchCameraBtnClick() {
        // Updates the view and posts a camera-change event for the capture side.
        mPreShowView.switchCamera();
        EventBus.getDefault().post(new SopCastLiveEvents.ChangeCameraEvent());
    }

    public void onModifyCoverBtnClick() {
        // Both inner branches open the same cover editor. When changes are not allowed, a zero
        // remaining count gives the monthly-limit toast, a cover under review gives the review
        // toast, and any other case does nothing.
        if (mLivePreviewModel.modifyCoverValid()) { //修改封面图
            if (!mLivePreviewModel.hasCoverImages()) {
                mPreShowView.modifyCoverImage(mLivePreviewModel.coverImageModel);
            } else {
                //上传图片
                mPreShowView.modifyCoverImage(mLivePreviewModel.coverImageModel);
            }
        } else if (mLivePreviewModel.coverLeftTime == 0) {
            mPreShowView.showToast("已经超过本月可上传封面次数");
        } else if (mLivePreviewModel.coverIsInReviewing()) {
            mPreShowView.showToast("封面审核中");
        }
    }


    public void onStartLiveShowBtnClick() {
        // Show mode needs a selected show category and then sends the request at once. Screen
        // recording needs a selected record category and then goes through overlay and capture
        // consent; the request is sent only from the request-code-11 branch.
        boolean checkResult = checkPermission();
        if (checkResult) {
            if (mLiveType == LFLiveType.LIVE_TYPE_SHOW) {
                if (mLivePreviewModel.mShowSelectedModel == null || TextUtils.isEmpty(mLivePreviewModel.mShowSelectedModel.id)) {
                    mPreShowView.showToast("请选择分类再进行直播");
                } else {
                    httpStartLive();
                }
            } else if (mLiveType == LFLiveType.LIVE_TYPE_SCREEN_RECORD) {
                if (mLivePreviewModel.mRecordSelectedModel == null || TextUtils.isEmpty(mLivePreviewModel.mRecordSelectedModel.id)) {
                    mPreShowView.showToast("请选择分类再进行直播");
                } else {
                    checkFloatingWindowPermission();
                }
            }

        }

    }

    public void onCertificationBtnClick(int type) {
        // Type 3 opens the phone verification page and type 2 the ID-card page; any other type
        // posts an empty URL.
        String url = "";
        //3:手机认证 2:身份证认证
        if (type == 3) {
            url = RestAPI.PROTOCOL_HEAD + RestAPI.BASE_M + "/identity/phone/m";
        } else if (type == 2) {
            url = RestAPI.PROTOCOL_HEAD + RestAPI.BASE_M + "/identity/idcard/m";
        }
        Map<String, String> options = new HashMap<>();
        options.put("url", url);
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mContext, "lf://webview", options));
    }

    public void onLiveTypeShowBtnClick() {
        // A repeated tap on the current mode returns early, so no switch or page reports are sent.
        if (mLiveType != LFLiveType.LIVE_TYPE_SHOW) {
            mLiveType = LFLiveType.LIVE_TYPE_SHOW;
            switchLiveType(mLiveType, false);
        }
    }

    public void onLiveTypeRecordBtnClick() {
        // Same guard as for show mode: a repeated tap returns early and sends no switch or page
        // reports.
        if (mLiveType != LFLiveType.LIVE_TYPE_SCREEN_RECORD) {
            mLiveType = LFLiveType.LIVE_TYPE_SCREEN_RECORD;
            switchLiveType(mLiveType, false);
        }
    }

    public void gotoInstructionPage(Activity activity) {
        //预览页 点击功能说明，跳转到指定H5页面
        String url = "https://www.yuque.com/example-team/docs/instructions";
        // Opens in-app with the title hidden and a transparent background, using the activity
        // passed in rather than `mContext`.
        Map<String, String> options = new HashMap<>();
        options.put("url", url);
        options.put("isHideTitle", "true");
        options.put("isTransparentBackground", "true");
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(activity, "lf://webview", options));

    }


    /**
     * 切换直播模式、正常直播   游戏直播
     *
     * @param type 直播类型
     */
    private void switchLiveType(LFLiveType type, boolean isInit) {
        // Callers set `mLiveType` to `type` before calling, so the branch follows the requested
        // mode. Show mode updates the data handler before the view. Screen recording first rejects
        // devices below Lollipop, then updates the view before the handler. Each branch restores
        // that mode's stored category name.
        if (mLiveType == LFLiveType.LIVE_TYPE_SHOW) {
            mLiveType = type;
            handleLiveTypeData(mLiveType);
            mPreShowView.swtichLiveType(LFLiveType.LIVE_TYPE_SHOW);
            if (mLivePreviewModel.mShowSelectedModel != null) {
                mPreShowView.updateCategory(mLivePreviewModel.mShowSelectedModel.getName());
            }

        } else if (mLiveType == LFLiveType.LIVE_TYPE_SCREEN_RECORD) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//录屏不适配低版本
                mPreShowView.showToast("当前系统版本过低");
                return;
            }
            mLiveType = type;
            mPreShowView.swtichLiveType(LFLiveType.LIVE_TYPE_SCREEN_RECORD);
            if (mLivePreviewModel.mRecordSelectedModel != null) {
                mPreShowView.updateCategory(mLivePreviewModel.mRecordSelectedModel.getName());
            }
            handleLiveTypeData(mLiveType);
        }

        // A user-driven switch reports the page as disappearing and reappearing, so the new mode
        // counts as a fresh page view; `init` skips this.
        if (!isInit && mDataHandler != null) {
            mDataHandler.reportPreshowPageDisappear();
            mDataHandler.reportPreshowPageAppear();
        }
    }

    private void handleLiveTypeData(LFLiveType liveType) {
        // Assumes a data handler is present; it is called from `init` and from mode switches.
        mDataHandler.handleLiveTypeData(liveType);
    }

    private void httpStartLive() {
        // The title is read from the view into the data handler so later share text can use it.
        // The category id comes from the current mode's selection, which the start checks have
        // already required.
        if (!isHttpBeginPreviewLoading) {
            mDataHandler.mTitle = mPreShowView.getTitle();
            isHttpBeginPreviewLoading = true;
            mPreShowView.showLoadingView();
            mPreShowView.enableStartShowBtn(false);
            Map<String, String> params = new HashMap<String, String>();
            params.put("notify", mDataHandler.mTitle);
            params.put("hd", "320x640");
            params.put("rt", "300");
            if (mLiveType == LFLiveType.LIVE_TYPE_SHOW) {
                params.put("cid", mLivePreviewModel.mShowSelectedModel.id);
            } else if (mLiveType == LFLiveType.LIVE_TYPE_SCREEN_RECORD) {
                params.put("cid", mLivePreviewModel.mRecordSelectedModel.id);
            }

            ActorStartLiveShow.startShow(mStartPreviewlistener, params);
        }
    }


    public void startSopcast(boolean isAuto) {
        // No stream data means no successful start response yet; the controls are shown again so
        // the user can retry.
        if (mStreamInfo == null) {
            mPreShowView.showToast("开播出现异常，请重试");
            mPreShowView.hideAllView(false);
        } else {
            if (isAuto) {
                if (mStreamInfo != null && mDataHandler != null) {
                    mDataHandler.startSopCast(mStreamInfo);
                }
            } else {
                List<String> pics = null;
                if (pics != null && pics.size() > 0) {
                    //先获取分享数据并跳转分享
                    startSopCastAfterShare();
                } else {
                    //直接推流
                    mDataHandler.startSopCast(mStreamInfo);
                }
            }
        }
    }


    /**
     * Fetches share data for platform 2 when the title is empty, otherwise platform 1. The title
     * replaces the placeholder in the share template. The share payload is built from the user's
     * name and face, the per-platform URLs, the raw map and the room id and type ("1" for anchor,
     * "2" otherwise).
     */
    private void startSopCastAfterShare() {
        if (mDataHandler != null) {
            final String title = mDataHandler.mTitle;
            mPreShowView.showLoadingView();

            int sharePlatform = TextUtils.isEmpty(title) ? 2 : 1;
            ShareUtils.get(sharePlatform, StringUtils.parse2Int(mDataHandler.mRoomId),
                    new ShareUtils.GetResultListener() {
                        @Override
                        public void onSuc(HashMap<String, String> map) {
                            mPreShowView.hideLoadingView();
                            String shareTemplate = map.get("shareTopic");
                            if (!TextUtils.isEmpty(title)) {
                                shareTemplate = shareTemplate.replace("％LIVE_THEHE％", title);
                            }
                            String roomType = mDataHandler.isAnchor() ? "1" : "2";

                            LFShare shareData = new LFShare();
                            shareData.title = mUserInfo.mUserName + "正在直播";
                            shareData.content = shareTemplate;
                            shareData.coverUrl = mUserInfo.mFaceUrl;
                            shareData.weixin_url = map.get("weixin_url");
                            shareData.weibo_url = map.get("weibo_url");
                            shareData.other_url = map.get("other_url");

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("map", map);
                            bundle.putString("roomId", mDataHandler.mRoomId);
                            bundle.putString("roomType", roomType);

                            shareData.extra = bundle;
                            mPreShowView.gotoShare(shareData);
                        }

                        @Override
                        public void onErr(String err) {
                            mPreShowView.hideLoadingView();
                        }
                    });
        }
    }


    /**
     * 本地图片
     * @param path
     */
    public void onLocalBgImageSelected(String path){
        // Decodes the file asynchronously; a null or non-Bitmap result and any failure leave the
        // current background unchanged.
        BitmapUtil.decodeLocalFile2Bitmap(path, new ICallback() {
            @Override
            public void onSuccess(Object data) {
                if(data != null && (data instanceof Bitmap)) {
                    callToSetActorShowBg((Bitmap)data);
                }
            }

            @Override
            public void onFailed(int errorCode, int errorType) {

            }
        });
    }

    /**
     * 网络图片
     * @param imgUrl
     * @param width
     * @param height
     */
    public void onRemoteUrlBgSelected(final String imgUrl, final int width, final int height){
        // Downloads and decodes the image, then scales it to the given width and height before
        // applying it; failures are ignored.
        BitmapUtil.decodeUrl2Bitmap(imgUrl, new ICallback() {
            @Override
            public void onSuccess(Object data) {
                if(data != null && (data instanceof Bitmap)) {
                    Bitmap bitmap = BitmapUtil.zoomBitmap((Bitmap) data, width, height);
                    callToSetActorShowBg(bitmap);
                }
            }

            @Override
            public void onFailed(int errorCode, int errorType) {

            }
        });
    }


    public void onBgClickCancel(){
        // Delegates to the view, which removes the custom background.
        callToCancelActorShowBg();
    }


    private void callToSetActorShowBg(Bitmap bitmap){
        mPreShowView.callToSetActorShowBg(bitmap);
    }

    private void callToCancelActorShowBg(){
        mPreShowView.callToCancelActorShowBg();
    }



}
