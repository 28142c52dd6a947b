/*
 * Drives the pre-broadcast screen for a teaching live session. It fetches start-up data over mtop,
 * maps it into a LiveEduPreviewModel, pushes that model to an IPreShowEduView and copies room
 * details into an ActorLiveDataHandler. User actions reported by the view (subject and class-type
 * pickers, cover changes, sharing, camera, beauty) change the shared model and refresh the view.
 * Two requests share one in-flight flag: starting a live show, which on success passes a
 * first-show tip dialog and then enters the live room, and booking a scheduled lesson, which
 * stores the returned room id. setView must be called before init, and most handlers assume init
 * has already built a model.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.room.SopCastLiveEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.mtop.LFMtopHttpHelper;
import com.youku.laifeng.baselib.support.mtop.LFMtopHttpUtils;
import com.youku.laifeng.baselib.support.mtop.LFMtopRequestListner;
import com.youku.laifeng.baselib.utils.ParseUtils;
import com.youku.laifeng.baselib.utils.threadpool.LiveRoomThreadPool;
import com.youku.laifeng.baselib.utils.threadpool.PriorityRunnable;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.dialog.LFDialog;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.livebase.data.StreamInfo;
import com.youku.laifeng.liveflv.report.StreamErrorReporter;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.constants.LFLiveType;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.interactor.ActorStartLiveShow;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.mapper.LiveEduPreviewModelDataMapper;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.CourseCategoryModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.CourseTypeModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.CoverImageModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.LiveEduPreviewModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.PreSettingModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.StartPreviewModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.ActorShareUtils;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorDataUtil;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorDialogUtil;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.RoomInfoManager;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.IPreShowEduView;
import com.youku.laifeng.module.lfactorliveroom.livehouse.controller.actor.ActorLiveDataHandler;
import com.youku.laifeng.module.lfactorliveroom.livehouse.manager.LiveOrientationManager;
import com.youku.share.sdk.shareinterface.ShareInfo;
import com.youku.youkulive.service.UTService;
import com.youku.youkulive.service.UserCenterService;
import com.youku.youkulive.service.YKLiveService;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * actor teach直播预览界面的presenter
 */
public class PreShowEduPresenter implements IPresenter {
    /**
     * Activity used to show the first-show tip dialog, report stream errors and open the
     * certification webview.
     */
    private Activity mContext;
    /**
     * Null until init maps a response. After that, the picker, cover and update methods mutate it,
     * and both request builders read it.
     */
    private LiveEduPreviewModel mLivePreviewModel;
    private IPreShowEduView mPreShowView;
    /**
     * Turns raw JSON strings into models: the goLiveEdu data, the start-live result and the
     * booking result.
     */
    private LiveEduPreviewModelDataMapper mPreviewModelDataMapper;
    /**
     * Receives the parsed data, room id, title and cover URL. It stays null under the two-argument
     * constructor until setDataHandler runs. doShare, enterLiveRoom and checkPermission check it
     * for null before use.
     */
    private ActorLiveDataHandler mDataHandler;

    private static final int REQUEST_PICK    = 101; //相册选取图片的requestcode
    private static final String KEFUXIAOMI_URL = "https://csc.youku.com/feedback-web/alicare?style=NJSRxOYKcw"; //优酷客服小秘书地址
    private boolean isSupportRtp;
    /**
     * Leaves mDataHandler unset, so setDataHandler must supply it before init or any start, share
     * or booking path runs.
     */
    public PreShowEduPresenter(Activity context, LiveEduPreviewModelDataMapper previewDataMapper) {
        mContext = context;
        mPreviewModelDataMapper = previewDataMapper;
    }

    public PreShowEduPresenter(Activity context, LiveEduPreviewModelDataMapper previewDataMapper, ActorLiveDataHandler dataHandler) {
        mContext = context;
        mDataHandler = dataHandler;
        mPreviewModelDataMapper = previewDataMapper;
    }

    /**
     * 初始化预览界面
     * @param data
     */
    public void init(String data, String code, String msg) {
        // With neither response data nor an earlier model there is nothing to show, so the retry
        // view is shown and the data is fetched. requestGoliveInfo later calls init again with
        // non-null data, which takes the else branch.
        if (data == null && mLivePreviewModel == null) {
            mPreShowView.showEmptyRetryView(true);
            requestGoliveInfo();
        } else {
            // Forces portrait orientation before the preview fields are filled in.
            LiveOrientationManager.getInstance().setLiveOrientation(Configuration.
                    ORIENTATION_PORTRAIT);
            mPreShowView.showEmptyRetryView(false);
            if (mDataHandler != null) {
                // The handler parses the same raw JSON on its own, separately from the mapper
                // below.
                mDataHandler.parseData(data);
            }
            // Each call replaces the model, so edits made to the previous model through the update
            // methods are discarded.
            mLivePreviewModel = mPreviewModelDataMapper.transform(data, code, msg); //数据转变

            if (mLivePreviewModel != null) {

                String coverStatus = mLivePreviewModel.getCoverStatusText();
                mPreShowView.updateCover(mLivePreviewModel.coverImageModel, coverStatus, mLivePreviewModel.mCurrentCourseType); //封面图片
                if (mLivePreviewModel.mCurrentCourseType != null && !"2".equals(mLivePreviewModel.mCurrentCourseType.id)) {
                    if (coverStatus.equals("审核未通过")) {
                    }
                }
                mPreShowView.updateCategory(mLivePreviewModel.getCategoryName()); //直播分类
                // Copies the room id so that sharing and entering the room use the id from this
                // payload.
                mDataHandler.mRoomId = mLivePreviewModel.roomId;

                mDataHandler.setLivePreviewEduModel(mLivePreviewModel); //保存模型数据

            }
            isSupportRtp = mLivePreviewModel.supportRtp;
            mPreShowView.updateUserInfo(); //更新用户信息
            mPreShowView.updateLiveTitle(mLivePreviewModel.notify);
            mPreShowView.updatePreInfo(mLivePreviewModel);

            mPreShowView.updateCourseCategory(mLivePreviewModel.getEduCouserName());  //科目类别
            mPreShowView.updateCourseType(mLivePreviewModel.getEduCouserTypeName());  //上课类型
            mPreShowView.displayVerifyIcon(mLivePreviewModel.hasIdent);
            // Always passes LIVE_TYPE_SHOW, which ends up in the data handler's
            // handleLiveTypeData.
            switchLiveType(LFLiveType.LIVE_TYPE_SHOW, true);
            // Share controls stay hidden until a room id exists (see hideShareLayout).
            mPreShowView.updateShareState(hideShareLayout());
        }

    }

    /**
     * 封面封面区域、更改封面、分享、二维码标识，在确定未开始预约时隐藏
     * @return
     */
    private boolean hideShareLayout() {
        // A null model, an empty id or the id "0" all count as no room. For example, roomId "0"
        // returns true and hides sharing, while a real id returns false. A successful booking can
        // fill in the id, and the booking listener then recomputes this.
        if (mLivePreviewModel == null || TextUtils.isEmpty(mLivePreviewModel.roomId) || "0".equals(mLivePreviewModel.roomId)) {
            return true;
        }
        return false;
    }

    private void requestGoliveInfo() {
        MyLog.d("liulei", "requestGoliveInfo");
        // Shows the loading view here; every callback below hides it again.
        mPreShowView.showLoadingView();

        Map<String, String> params = new HashMap<>(1);
        Map<String, String> ext = new HashMap<>(1);
        // The ext map is serialized by fastjson into a JSON string and sent as the single "ext"
        // parameter, here {"clientVersion":"2.2.0"}.
        ext.put("clientVersion", "2.2.0");
        String extString = JSON.toJSONString(ext);
        params.put("ext", extString);
        LFMtopHttpHelper.getInstance().doRequest("mtop.youku.laifeng.ilm.goLiveEdu", params, false, new IRemoteBaseListener() {

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                MyLog.d("liulei", "go live onSystemError");
                mPreShowView.hideLoadingView();
                mPreShowView.showToast("获取开播信息失败，请点击屏幕重试");
                mPreShowView.showEmptyRetryView(true);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                MyLog.d("liulei", "go live onSuccess");
                mPreShowView.hideLoadingView();
                JSONObject dataObject = mtopResponse.getDataJsonObject();

                String code = mtopResponse.getRetCode();
                String msg = mtopResponse.getRetMsg();

                if (mtopResponse.isApiSuccess()) {
                    mPreShowView.showEmptyRetryView(false);

                    // If a reason object carries a non-empty PL_NO_MOBILE or PL_NO_IDENTITY, only
                    // the server message is toasted. init is then skipped, so no model is built
                    // and the retry view stays hidden.
                    JSONObject reasonObject = dataObject.optJSONObject("reason");
                    if (reasonObject != null) {
                        if (!TextUtils.isEmpty(reasonObject.optString("PL_NO_MOBILE"))) {
                            mPreShowView.showToast(msg);
                            return;
                        } else if (!TextUtils.isEmpty(reasonObject.optString("PL_NO_IDENTITY"))) {
                            mPreShowView.showToast(msg);
                            return;
                        }
                    }
                    // Re-enters init with the serialized data object. Because the data is
                    // non-null, init maps it instead of fetching again.
                    init(dataObject.toString(), code, msg);
                } else {
                    // The call went through but the API reported failure, so the server message is
                    // shown with the retry view.
                    mPreShowView.showEmptyRetryView(true);
                    mPreShowView.showToast(msg);
                }

            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Network-level errors get the same retry view and toast as system errors.
                MyLog.d("liulei", "onError");
                mPreShowView.showEmptyRetryView(true);
                mPreShowView.hideLoadingView();
                mPreShowView.showToast("获取开播信息失败，请点击屏幕重试");
            }
        });
    }

    /**
     * Handles results from the cover editor (request code 5) and from picking an album image
     * (REQUEST_PICK). Both are ignored while no model exists.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mLivePreviewModel != null) {
            if (requestCode == 5) { //修改直播封面
                if (resultCode == Activity.RESULT_OK) {
                    String cover = data.getStringExtra("coverImage");
                    data.getStringExtra("coverTip");
                    if (!TextUtils.isEmpty(cover)) {
                        // When the editor returns a cover, the status is set to 0 and further
                        // uploads are blocked before the cover and its status text are redrawn
                        // from the model.
                        mLivePreviewModel.coverStatus = 0;
                        mLivePreviewModel.coverCanUpload = false;
                        mPreShowView.updateCoverImage(cover, mLivePreviewModel.getCoverStatusText());
                    }
                }
            }
            else if (requestCode == REQUEST_PICK) { //选取图片
                if (resultCode == Activity.RESULT_OK) {
                    String cover = data.getStringExtra("path");
                    // Creates the cover model on demand, so the picked path can be stored even
                    // when the preview data had no cover.
                    if (mLivePreviewModel.coverImageModel == null) {
                        mLivePreviewModel.coverImageModel = new CoverImageModel();
                    }
                    mLivePreviewModel.coverImageModel.path = cover;

                    // Sends the updated cover model, now carrying the local image path, back to
                    // the view's cover editor.
                    mPreShowView.modifyCoverImage(mLivePreviewModel.coverImageModel);
                }
            }
        }
    }

    public void setView(IPreShowEduView view) {
        this.mPreShowView = view;
    }

    public void setDataHandler(ActorLiveDataHandler dataHandler) {
        this.mDataHandler = dataHandler;
    }

    /**美颜按钮点击事件
     */
    public void onBeautyBtnClick() {
        // Posts a render-change event tagged with the fragment name, then shows the beauty panel
        // and hides the rest of the preview UI.
        SopCastLiveEvents.ChangeRenderEventWithArg event = new SopCastLiveEvents.ChangeRenderEventWithArg();
        event.arg = "PreShowFragment";
        EventBus.getDefault().post(event);
        mPreShowView.showBeautyWindow();
        mPreShowView.hideAllView(true);
    }

    public void onCourseCatrgoryBtnClick() {
        // The subject picker opens only when the model allows the course type to be changed;
        // otherwise a toast appears. The click is tracked in both cases.
        if (mLivePreviewModel.modifyEduCourseTypeValid()) {
            mPreShowView.showCourseCategoryWindow(mLivePreviewModel.courseCategoryList);
        } else {
            mPreShowView.showToast("请联系机构创建你的直播类型");
        }
        YKLiveService.getService(UTService.class).clickPreShowSubject();
    }

    /**
     * selectPos indexes courseCategoryList and subSelectPos indexes that category's
     * subCourseCategory. For example, with 3 categories, selectPos 0 to 2 is applied and 3 is
     * ignored.
     */
    public void onCourseCategoryItemClick(int selectPos, int subSelectPos) {
        List<CourseCategoryModel> list = mLivePreviewModel.courseCategoryList;
        if (list != null && list.size() > selectPos) {
            if (list.get(selectPos) != null) {
                CourseCategoryModel model = list.get(selectPos);
                mLivePreviewModel.mCurrentCourse = model;
                // ctype gets the category id here, and onCourseTypeItemClick overwrites it with
                // the type id, so it holds whichever picker was used last.
                mLivePreviewModel.ctype = model.id;
                mLivePreviewModel.cCourseName = model.name;
                mLivePreviewModel.mCurrentSubCourse = model.subCourseCategory.get(subSelectPos);
                String categoryName = mLivePreviewModel.getEduCouserName();

                mPreShowView.updateCourseCategory(categoryName);
                // Also stores both selections in the RoomInfoManager singleton, where code outside
                // this presenter can read them.
                RoomInfoManager.getInstance().setCourseCategoryModel(model);
                RoomInfoManager.getInstance().setSubCourseCategoryModel(mLivePreviewModel.mCurrentSubCourse);
            }
        }
    }

    public void onCourseTypeBtnClick() {
        if (mLivePreviewModel.modifyEduCourseTypeValid()) {
            mPreShowView.showCourseTypeWindow(mLivePreviewModel.courseTypeList);
        } else {
            mPreShowView.showToast("请联系机构创建你的直播类型");
        }
        YKLiveService.getService(UTService.class).clickPreShowClassify();
    }

    /**
     * Applies the chosen class type from courseTypeList with the same bounds check as the subject
     * picker, then refreshes the type label and the cover.
     */
    public void onCourseTypeItemClick(int selectPos) {
        List<CourseTypeModel> list = mLivePreviewModel.courseTypeList;
        if (list != null && list.size() > selectPos) {
            if (list.get(selectPos) != null) {
                CourseTypeModel model = list.get(selectPos);
                mLivePreviewModel.mCurrentCourseType = model;
                mLivePreviewModel.ctype = model.id;
                mLivePreviewModel.cCourseTypeName = model.name;
                String categoryType = mLivePreviewModel.getEduCouserTypeName();
                mPreShowView.updateCourseType(categoryType);

                // Redraws the cover with the newly chosen type passed in, together with the
                // current status text.
                mPreShowView.updateCover(mLivePreviewModel.coverImageModel, mLivePreviewModel.getCoverStatusText(), model);
            }
        }
    }

    /**
     * 关闭按钮点击响应事件
     */
    public void onCloseBtnClick() {
        mPreShowView.close();
    }

    /**摄像头前后切换点击事件
     */
    public void onSwitchCameraBtnClick() {
        // The view flips the camera, and a ChangeCameraEvent goes out on EventBus for other
        // listeners.
        mPreShowView.switchCamera();
        EventBus.getDefault().post(new SopCastLiveEvents.ChangeCameraEvent());
        YKLiveService.getService(UTService.class).clickPreShowCamera();
    }

    /**修改封面开关按钮点击事件
     */
    public void onModifyCoverBtnClick() {
        // When the model allows a change, the view opens the cover editor. Otherwise, zero
        // remaining uploads gives the monthly-limit toast and a cover under review gives the
        // reviewing toast; any other case shows nothing.
        if (mLivePreviewModel.modifyCoverValid()) {
            if (mLivePreviewModel.hasCoverImages()) {
                mPreShowView.modifyCoverImage(mLivePreviewModel.coverImageModel);
            } else {
                mPreShowView.modifyCoverImage(mLivePreviewModel.coverImageModel);
            }
        } else {
            if (mLivePreviewModel.coverLeftTime == 0) {
                mPreShowView.showToast("已经超过本月可上传封面次数");
            } else if (mLivePreviewModel.coverIsInReviewing()) {
                mPreShowView.showToast("封面审核中");
            }
        }
        YKLiveService.getService(UTService.class).clickPreShowTitle();
    }

    /** 点击开始直播按钮
     */
    public void onStartLiveShowBtnClick() {
        // Permission is checked first, then the fields with ispresetting false, so lesson times
        // are not required. Because of short-circuiting, field toasts appear only after permission
        // passes.
        if (checkPermission() && checkParams(false)) {
            httpStartLive();
        }
        YKLiveService.getService(UTService.class).clickPreShowStart();
    }

    /**
     * In-flight flag shared by the start-live and booking requests. It is set before sending and
     * cleared at the top of both callbacks of both listeners, so repeated taps are ignored while
     * either request is pending.
     */
    private boolean isHttpBeginPreviewLoading = false;

    /**
     * 开始预览对应的http请求
     */
    private void httpStartLive() {
        if (!isHttpBeginPreviewLoading) {
            // The title is taken from the view at send time rather than from model.notify.
            mDataHandler.mTitle = mPreShowView.getTitle();
            isHttpBeginPreviewLoading = true;
            mPreShowView.showLoadingView();
            mPreShowView.enableStartShowBtn(false);

            Map<String, String> params = new HashMap<>();
            params.put("notify", mDataHandler.mTitle);
            params.put("hd", "320x640");
            params.put("rt", "300");
            // checkParams has already ensured that mCurrentSubCourse and mCurrentCourseType are
            // non-null, which this line and the courseType entry below rely on.
            params.put("cid", mLivePreviewModel.mCurrentSubCourse.id);

            Map<String, String> ext = new HashMap<>();
            ext.put("courseDesc", mLivePreviewModel.courseDesc);
            ext.put("courseType", mLivePreviewModel.mCurrentCourseType.id);
            // saveReplay is encoded as "1" or "0", and the times are decimal strings of the long
            // values; for example, preStartTime 0 is sent as "0".
            ext.put("saveReplay", mLivePreviewModel.saveReplay ? "1" : "0");
            ext.put("preStartTime", String.valueOf(mLivePreviewModel.preStartTime));
            ext.put("preEndTime", String.valueOf(mLivePreviewModel.preEndTime));
            ext.put("clientVersion", "android_2.2.0");

            // Asks for no stream to be created and lists both push protocols as supported.
            ext.put("createStream", "0");
            ext.put("pushAbility", "rtp,rtmp");
            String extString = JSON.toJSONString(ext);
            params.put("ext", extString);
            ActorStartLiveShow.startEduShow(mStartPreviewlistener, params);
        }
    }

    private ActorStartLiveShow.ActorStartLiveShowListener mStartPreviewlistener = new ActorStartLiveShow.ActorStartLiveShowListener() {
        // The flag is cleared and the start button re-enabled first, so the button works again
        // even when the result leads to a certification window.
        @Override
        public void onCompleted(String params) {
            MyLog.i("liulei", "ActorStartLiveShow onCompleted");
            isHttpBeginPreviewLoading = false;
            mPreShowView.hideLoadingView();
            mPreShowView.enableStartShowBtn(true);
            StartPreviewModel model = mPreviewModelDataMapper.tranformStartPreview(params);
            // Certification flags are checked in order and the first true one picks the window.
            // Only when none is set is the returned room id stored and the room entered. A null
            // model does nothing more.
            if (model != null) {
                if (model.isNoMobile) { //未验证手机和身份
                    mPreShowView.showCertificationWindow(1);
                } else if (model.isNoMobileH5) {
                    mPreShowView.showCertificationWindow(3);
                } else if (model.isNoIdentity) {
                    mPreShowView.showCertificationWindow(2);
                } else if (model.isNoIdentity) {
                    mPreShowView.showCertificationWindow(4);
                } else {
                    mDataHandler.mRoomId = model.roomId;
                    startEduShow(false);
                }
            }
        }

        @Override
        public void onException(String string) {
            isHttpBeginPreviewLoading = false;
            mPreShowView.hideLoadingView();
            mPreShowView.enableStartShowBtn(true);
            // The error message comes from the mapped model. The failure is also reported on the
            // live-room thread pool, off the UI thread.
            StartPreviewModel model = mPreviewModelDataMapper.tranformStartPreview(string);
            mPreShowView.showToast(model.msg);
            //http失败的导致的
            LiveRoomThreadPool.getInstance().execute(new PriorityRunnable() {
                @Override
                public void run() {
                    // Builds the report's stream info from the current user id, parsed to a long,
                    // with the RTP stream type.
                    StreamInfo streamInfo = new StreamInfo("101", "", "", "", ParseUtils.parse2Long(getUserid()), 0L, StreamInfo.STREAM_TYPE.STREAM_RTP);
                    StreamErrorReporter.reportError(mContext, streamInfo, "201", "直播预览出现异常");
                }
            });
        }
    };

    private void switchLiveType(LFLiveType liveType, boolean isFirst) {
        // The isFirst argument does not change the behaviour; the live type is passed straight to
        // the data handler.
        handleLiveTypeData(liveType);
    }

    private void handleLiveTypeData(LFLiveType liveType){
        mDataHandler.handleLiveTypeData(liveType);
    }

    /**
     * Booking-result listener. Like the start listener, it clears the in-flight flag and
     * re-enables the button before reading the result.
     */
    private ActorStartLiveShow.ActorStartLiveShowListener mPreSettingLivelistener = new ActorStartLiveShow.ActorStartLiveShowListener() {
        @Override
        public void onCompleted(String params) {
            isHttpBeginPreviewLoading = false;
            mPreShowView.hideLoadingView();
            mPreShowView.enableStartShowBtn(true);
            PreSettingModel model = mPreviewModelDataMapper.tranformPresetting(params);
            if (model != null) { //未验证手机和身份
                if (model.isNoMobile) {
                    mPreShowView.showCertificationWindow(1);
                    return;
                } else if (model.isNoMobileH5) {
                    mPreShowView.showCertificationWindow(3);
                    return;
                } else if (model.isNoIdentity) {
                    mPreShowView.showCertificationWindow(2);
                    return;
                } else if (model.isNoIdentity) {
                    mPreShowView.showCertificationWindow(4);
                    return;
                } else {
                    // Keeps a room id the model already has. Only when the model lacks one is it
                    // filled from the booking response, and it is mirrored into the handler so
                    // that sharing uses it.
                    if (!mLivePreviewModel.hasRoomId()) {
                        mLivePreviewModel.roomId = model.roomId;
                        if (mDataHandler != null) {
                            mDataHandler.mRoomId = mLivePreviewModel.roomId;
                        }
                    }
                }
            }
            // Runs whenever no certification window returned early, including a null model. It
            // recomputes share visibility, so a newly stored room id shows the share controls,
            // then closes the preview and toasts success.
            mPreShowView.updateShareState(hideShareLayout());
            mPreShowView.hidePreShowView();
            mPreShowView.showToast("预告发布成功，请准时上课哦~");

        }

        @Override
        public void onException(String string) {
            isHttpBeginPreviewLoading = false;
            mPreShowView.hideLoadingView();
            mPreShowView.enableStartShowBtn(true);
            String errorMsg = null;
            try {
                // The error body is read as JSON for "message". Unparseable JSON leaves errorMsg
                // null and a missing key yields "", and both lead to the generic toast below.
                JSONObject jsonObject = new JSONObject(string);
                errorMsg = jsonObject.optString("message");
            } catch (JSONException e) {

            }
            mPreShowView.hidePreShowView();
            if (TextUtils.isEmpty(errorMsg)) {
                mPreShowView.showToast("开播异常");
            } else {
                mPreShowView.showToast(errorMsg);
            }
        }
    };

    /**
     * 修改直播标题
     *
     * @param value
     */
    public void updateLivingTitle(String value) {

        // The title is trimmed before storing, and ignored while there is no model.
        if (mLivePreviewModel != null)
            mLivePreviewModel.notify = value.trim();
    }
    /**
     * Stored trimmed and sent as courseDesc in both the start and booking requests.
     */
    public void updateCourseDesc(String value) {
        mLivePreviewModel.courseDesc = value.trim();
    }
    /**
     * Booking validation requires both lesson times to be greater than 0.
     */
    public void updatePreStartTime(long time) {
        mLivePreviewModel.preStartTime = time;
    }
    public void updatePreEndTime(long time) {
        mLivePreviewModel.preEndTime = time;
    }
    public void updateSaveReplayStatus(boolean value) {
        mLivePreviewModel.saveReplay = value;
    }

    //小秘书
    public void onXiaomiBtnClick(Context context) {
        Map<String, String> extraParams = new HashMap<String, String>();
        String target = KEFUXIAOMI_URL;
        extraParams.put("url", target);
        extraParams.put("isHideTitle", "false");
        extraParams.put("isTransparentBackground", "false");
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(context, "lf://webview", extraParams));
    }

    public void onShareBtnClick(int checkIndex) {
        doShare(checkIndex);
    }

    public void publishPreShow() {
        // Publishing validates with lesson times required, then sends the booking request.
        if (checkParams(true)) {
            httpPreSettingEduShow();
        }
    }

    /** 返回是否可以直播，true表示通过，false表示不通过
     */
    private boolean checkParams(boolean ispresetting) {
        // Checks run in a fixed order and only the first failure is toasted. For example, an empty
        // title with no subject chosen shows only the title prompt.
        if (TextUtils.isEmpty(mLivePreviewModel.notify)) {
            mPreShowView.showToast("输入标题开启精彩直播");
        } else if (mLivePreviewModel.mCurrentCourse == null || mLivePreviewModel.mCurrentSubCourse == null) {
            mPreShowView.showToast("请选择科目分类");
        } else if (mLivePreviewModel.mCurrentCourseType == null) {
            mPreShowView.showToast("请选择课堂类型");
        } else if (ispresetting && (mLivePreviewModel.preStartTime <= 0 || mLivePreviewModel.preEndTime <= 0)) {
            mPreShowView.showToast("请填写上课时间设置");
        } else {
            return true;
        }
        return false;
    }


    /**
     * 发布预告对应的http请求
     */
    private void httpPreSettingEduShow() {
        // Uses the same in-flight guard as httpStartLive. The booking request has no hd, rt,
        // createStream or pushAbility entries, and its clientVersion is "2.2.0" instead of
        // "android_2.2.0".
        if (!isHttpBeginPreviewLoading) {
            mDataHandler.mTitle = mPreShowView.getTitle();
            isHttpBeginPreviewLoading = true;
            mPreShowView.showLoadingView();
            mPreShowView.enableStartShowBtn(false);

            Map<String, String> params = new HashMap<>();
            params.put("notify", mDataHandler.mTitle);
            params.put("cid", mLivePreviewModel.mCurrentSubCourse.id);

            Map<String, String> ext = new HashMap<>();
            ext.put("courseDesc", mLivePreviewModel.courseDesc);
            ext.put("courseType", mLivePreviewModel.mCurrentCourseType.id);
            ext.put("saveReplay", mLivePreviewModel.saveReplay ? "1" : "0");
            ext.put("preStartTime", String.valueOf(mLivePreviewModel.preStartTime));
            ext.put("preEndTime", String.valueOf(mLivePreviewModel.preEndTime));
            ext.put("clientVersion", "2.2.0");

            String extString = JSON.toJSONString(ext);
            params.put("ext", extString);
            ActorStartLiveShow.bookEduShow(mPreSettingLivelistener, params);
        }

    }

    private void startEduShow(final boolean ispresetting) {
        // The first-show flag is cleared before the tip dialog appears, so the dialog shows once.
        // The room is entered only from the dialog's click callback; on later shows it is entered
        // directly.
        if (LFActorDataUtil.isActorFirstShow()) {
            LFActorDataUtil.setActorFirstShow(false);
            LFActorDialogUtil.showLivingTipDialog(mContext, new LFDialog.OnClickListener() {
                @Override
                public void onClick() {
                    enterLiveRoom(ispresetting);
                }
            });
        } else {
            enterLiveRoom(ispresetting);
        }
    }

    private boolean checkPermission() {
        // Three gates run in order: show permission from the model (the toast is the server's
        // responseMsg), the mobile check, then the handler's sop-cast check. A null handler fails
        // the last gate.
        if (!mLivePreviewModel.hasShowPermission()) {
            mPreShowView.showToast(mLivePreviewModel.responseMsg);
            return false;
        }
        if (checkMobile()) {
            if (mDataHandler != null && mDataHandler.checkSopCast()) {
                return true;
            }
        }
        return false;
    }

    private boolean checkMobile() {
        // With the login type fixed at 0, canCloseLimited is false. The certification window then
        // opens whenever responseCode is "FAILED" and the model needs a verified phone.
        int uesrLoginType = 0;
        boolean canCloseLimited = (uesrLoginType == 2 || uesrLoginType == 3 || uesrLoginType == 4);
        if (!canCloseLimited && "FAILED".equals(mLivePreviewModel.responseCode) && mLivePreviewModel.needVerifyMobilePhone()) {
            mPreShowView.showCertificationWindow(1);
            return false;
        }
        return true;
    }

    /**
     * Copies the square cover URL and the current title into the handler before it enters the
     * room. Nothing happens without a handler.
     */
    private void enterLiveRoom(boolean isPreSetting) {
        if (mDataHandler != null) {
            if (mLivePreviewModel != null && mLivePreviewModel.coverImageModel != null) {
                mDataHandler.mCoverUrl = mLivePreviewModel.coverImageModel.coverW1H1;
            }
            mDataHandler.mTitle = mPreShowView.getTitle();
            mDataHandler.enterLiveRoom(isPreSetting);
        }
    }

    /**
     * Index of the share target last chosen, passed on to gotoShare.
     */
    private int mShareCheckIndex = 0;
    private void doShare(int checkIndex) {
        if (mDataHandler != null) {
            mShareCheckIndex = checkIndex;
            // Falls back to the model's room id when the handler has none, and returns silently if
            // that is also empty.
            if (TextUtils.isEmpty(mDataHandler.mRoomId) && mLivePreviewModel != null) {
                mDataHandler.mRoomId = mLivePreviewModel.roomId;
                if (TextUtils.isEmpty(mDataHandler.mRoomId)) {
                    return;
                }
            }

            // Index 11 builds LFShare data for the view's QR panel. Any other index builds
            // web-type ShareInfo from the user name, course name and room id.
            if (checkIndex == 11) { //二维码分享
                LFShare data = ActorShareUtils.getShareData(getUserName(), mLivePreviewModel.getEduCouserName(), mDataHandler.mRoomId);
                mPreShowView.showShareQrcodePanel(data, mDataHandler.mRoomId);
            } else {
                ShareInfo info = ActorShareUtils.getShareInfo(getUserName(), mLivePreviewModel.getEduCouserName(), ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_WEB, mDataHandler.mRoomId);
                mPreShowView.gotoShare(mShareCheckIndex, info);
            }
        }
    }

    @Override
    public void onResume() {
        // Checks identity again on resume, so verification done elsewhere, such as in the
        // certification webview, updates the badge.
        requestUserIndentityStatus();
    }

    private void requestUserIndentityStatus() {
        // Skips the request when there is no model or the user is already verified.
        if (mLivePreviewModel == null || mLivePreviewModel.hasIdent) {
            return;
        }
        LFMtopHttpUtils.getRealNameStatus(new LFMtopRequestListner() {

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                super.onSuccess(i, mtopResponse, baseOutDo, o);
                if (mtopResponse.isApiSuccess()) {
                    JSONObject object = mtopResponse.getDataJsonObject();
                    if (object != null) {
                        String status = object.optString("status");
                        // Only status "200" marks the user verified and shows the icon; any other
                        // status leaves the state unchanged.
                        if ("200".equals(status)) {
                            if (mLivePreviewModel != null) {
                                mLivePreviewModel.hasIdent = true;
                                mPreShowView.displayVerifyIcon(mLivePreviewModel.hasIdent);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    public void onEmptyRetryBtnClick() {
        // Shows a reload toast, then fetches the start-up data again through the same path as the
        // first load.
        mPreShowView.showToast("数据异常，重新加载中...");
        requestGoliveInfo();
    }

    /**
     * Opens the instruction page as an in-app webview with the title hidden and a transparent
     * background.
     */
    public void gotoInstructionPage(Activity context) {
        String url = "https://www.yuque.com/laifengguanfang/fmprew/xa6xwt";
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("url", url);
        extraParams.put("isHideTitle", "true");
        extraParams.put("isTransparentBackground", "true");
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(context, "lf://webview", extraParams));
    }

    /**
     * 未认证，进入认证页面
     * @param type
     */
    public void onCertificationBtnClick(int type) {
        // Type 3 opens the phone page and type 2 the ID-card page, matching the certification
        // windows raised for those flags. Any other type leaves the URL empty, but the event is
        // still posted.
        String certificationUrl = "";
        if (type == 3) { //h5页面
            certificationUrl = RestAPI.PROTOCOL_HEAD + RestAPI.BASE_M + "/identity/phone/m";
        } else if (type == 2) {
            certificationUrl = RestAPI.PROTOCOL_HEAD + RestAPI.BASE_M + "/identity/idcard/m?appName=youlive";
        }
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("url", certificationUrl);
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mContext, "lf://webview", extraParams));
    }

    public String getMainTitle() {
        // Returns an empty string before any model exists.
        return mLivePreviewModel != null ? mLivePreviewModel.notify : "";
    }

    public String getUserName() {
        // The nickname, uid and avatar are read fresh from UserCenterService on each call and are
        // not cached here.
        return YKLiveService.getService(UserCenterService.class).getNickName();
    }

    public String getUserid() {
        return YKLiveService.getService(UserCenterService.class).getYkUid();
    }

    public String getUserAvatar() {
        return YKLiveService.getService(UserCenterService.class).getYkIcon();
    }
}
