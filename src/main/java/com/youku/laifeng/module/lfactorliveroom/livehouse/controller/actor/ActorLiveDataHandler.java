/*
 * Lazily created singleton that holds data for an anchor's live session and forwards commands to
 * an attached ActorLiveViewController. attach stores the controller only when it is that type,
 * then gives it a new LFLiveController. Every forwarding method checks for a missing controller,
 * doing nothing or returning a fixed default until attach and after clear. parseIntent and
 * parseData read RTP support and the last mode from a JSON string. The preview model and title
 * kept here feed the start request that getPushInfo builds.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.controller.actor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.ParseUtils;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.constants.LFLiveType;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.interactor.ActorStartLiveShow;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.ActorBgModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.ActorStickerModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.LiveEduPreviewModel;
import com.youku.laifeng.module.room.livehouse.controller.base.LFViewController;
import com.youku.laifeng.module.room.livehouse.controller.base.LiveHouseBaseDataHandler;
import com.youku.laifeng.module.room.livehouse.model.LfLiveData;
import com.youku.lflivecontroller.LFLiveController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActorLiveDataHandler extends LiveHouseBaseDataHandler {
    private static final String TAG = "ActorLiveDataHandler";
    private ActorLiveViewController mViewController;
    /**
     * Set from the "only_image_text" extra in parseIntent and reset to false by clear.
     */
    public boolean mOnlyPublishImageAndTexts = false;
    /**
     * This class never reassigns either list, so references returned by the getters see later
     * changes; addStickers refills the sticker list in place.
     */
    public List<ActorBgModel> mActorBgList = new ArrayList<ActorBgModel>();
    public List<ActorStickerModel> mActorStickerList = new ArrayList<ActorStickerModel>();
    /**
     * Created on the first getInstance call; clear resets fields but keeps the instance.
     */
    private static ActorLiveDataHandler mInstance;

    public boolean checkSopCast() {
        return mViewController != null ? mViewController.checkSopCast() : false;
    }

    public List<ActorBgModel> getActorBgList() {
        return mActorBgList;
    }

    /**
     * Old entries are cleared first, so repeating a call with the same list does not duplicate
     * stickers; a null argument makes addAll throw after the clear.
     */
    public void addStickers(List<ActorStickerModel> actorStickerList) {
        if (mActorStickerList != null) {
            if (mActorStickerList.size() > 0) {
                mActorStickerList.clear();
            }
            mActorStickerList.addAll(actorStickerList);
        }
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private ActorLiveDataHandler() {

    }

    public static ActorLiveDataHandler getInstance() {
        if (mInstance == null) {
            mInstance = new ActorLiveDataHandler();
        }
        return mInstance;
    }

    public LiveEduPreviewModel mLivePreviewModel;

    public LiveEduPreviewModel getLivePreviewModel() {
        return mLivePreviewModel;
    }

    public void setLivePreviewEduModel(LiveEduPreviewModel previewEduModel) {
        mLivePreviewModel = previewEduModel;
    }

    public List<ActorStickerModel> getActorStickerList() {
        return mActorStickerList;
    }

    /**
     * Other controller types are ignored and leave any earlier controller in place; each
     * qualifying attach builds a fresh LFLiveController on the controller's context.
     */
    @Override
    public void attach(LFViewController viewController) {
        if (viewController instanceof ActorLiveViewController) {
            mViewController = (ActorLiveViewController) viewController;
            AppMonitor.setSampling(10000);
            mViewController.setController2(new LFLiveController(mViewController.getContext()));

        }
    }

    public void startSopCast(LfLiveData liveData) {
        if (mViewController != null) {
            mViewController.startSopCast(liveData);
        }
    }

    public void enterLiveRoom(boolean isAnchor) {
        if (mViewController != null) {
            mViewController.enterToActorFragment(isAnchor);
        }
    }

    public void stopSopCast() {
        if (mViewController != null) {
            mViewController.stopSopCast();
        }
    }

    public void reStartSopCast(LfLiveData liveData) {
        if (mViewController != null) {
            mViewController.reStartSopCast(liveData);
        }
    }

    public void hideNetExceptionView() {
        if (mViewController != null) {
            mViewController.hideNetExceptionView();
        }
    }

    public boolean isForeground() {
        // Defaults to true with no controller, while the other boolean queries default to false.
        return mViewController != null ? mViewController.isForeground() : true;
    }

    public boolean getRenderState() {
        return mViewController != null ? mViewController.getRenderState() : false;
    }

    public boolean isMute() {
        // Reads the controller's isLiveMute field directly rather than calling a method.
        return mViewController != null ? mViewController.isLiveMute : false;
    }

    public void setMirror(boolean mirror) {
        if (mViewController != null) {
            mViewController.setMirror(mirror);
        }
    }

    public boolean isMirror() {
        return mViewController != null ? mViewController.getMirror() : false;
    }

    public boolean isBackCamera() {
        return mViewController != null ? mViewController.isBackCamera() : false;
    }

    public boolean isPublishImage() {
        return mViewController != null ? mViewController.isPublishImage() : false;
    }

    public void setMicPhoneVolumn(int volumn) {
        if (mViewController != null) {
            mViewController.setMicPhoneVolumn(volumn);
        }
    }

    /**
     * Switches the controller to the image pipe with this bitmap as the background;
     * callToCancelActorShowBg switches back to the camera pipe.
     */
    public void callToSetActorShowBg(Bitmap userBgBitmap) {
        if (null != mViewController) {
            mViewController.setLiveShowImagePipeType(userBgBitmap);
        }
    }

    public void callToCancelActorShowBg() {
        if (null != mViewController) {
            mViewController.setLiveShowCameraPipeType(true);
        }
    }

    public void callToUpdateSticker(Bitmap stickerBitmap) {
        if (null != mViewController) {
            mViewController.setLiveShowSticker(stickerBitmap);
        }
    }

    public void callToUpdateStickerPosition(int x, int y, int width, int height) {
        if (null != mViewController) {
            mViewController.setStickerPostion(x, y, width, height);
        }
    }

    /**
     * Does nothing, so the controller reference is dropped only by clear.
     */
    @Override
    public void detach(LFViewController viewController) {

    }

    /**
     * Intent extra keys; parseIntent reads only the data key.
     */
    public static final String INTENT_PERMISSION_RESPONSE_CODE = "intent_permission_response_code";
    public static final String INTENT_PERMISSION_RESPONSE_MSG = "intent_permission_response_msg";
    public static final String INTENT_PERMISSION_RESPONSE_DATA = "intent_permission_response_data";
    /**
     * Null until parsed; values stay as they were when the data is missing or unparsable.
     */
    public LFLiveType mLiveType;
    public boolean supportRtp;
    public String mTitle;
    public String mCoverUrl;
    public String mRoomId;
    public boolean isSopcastStop;

    /**
     * Reads the shared user info, not this handler's state.
     */
    public boolean isAnchor() {
        return UserInfo.getInstance().getUserInfo().isAnchor();
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        if (intent != null) {
            mOnlyPublishImageAndTexts = intent.getBooleanExtra("only_image_text", false);
            try {
                String data = intent.getStringExtra(INTENT_PERMISSION_RESPONSE_DATA);
                // Missing or empty data leaves supportRtp and mLiveType unchanged, and malformed
                // JSON is caught before either is assigned.
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = new JSONObject(data);
                    supportRtp = jsonObject.optBoolean("supportRtp");
                    // optInt gives 0 for a missing key and optBoolean gives false, so
                    // {"supportRtp":true} sets supportRtp true and selects LIVE_TYPE_SHOW.
                    int liveType = jsonObject.optInt("lastMode");
                    // Only 0 and 1 are mapped; any other mode keeps the previous mLiveType.
                    if (liveType == 0) {
                        mLiveType = LFLiveType.LIVE_TYPE_SHOW;
                    } else if (liveType == 1) {
                        mLiveType = LFLiveType.LIVE_TYPE_SCREEN_RECORD;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same parsing as parseIntent, but from a raw string; any parse failure is caught and printed,
     * and the fields are left as they were.
     */
    public void parseData(String permissionCheckResult) {

        try {
            JSONObject jsonObject = new JSONObject(permissionCheckResult);
            supportRtp = jsonObject.optBoolean("supportRtp");
            int liveType = jsonObject.optInt("lastMode");
            if (liveType == 0) {
                mLiveType = LFLiveType.LIVE_TYPE_SHOW;
            } else if (liveType == 1) {
                mLiveType = LFLiveType.LIVE_TYPE_SCREEN_RECORD;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void clear() {
        if (mViewController != null) {
            mViewController = null;
        }
        mTitle = null;
        mRoomId = null;
        mOnlyPublishImageAndTexts = false;
    }

    public void handleLiveTypeData(LFLiveType liveType) {
        //先停止直播，再将controller重新初始化
        if (null != mViewController) {
            mViewController.stopLive();
        }
        if (mLiveType != liveType) {
            mLiveType = liveType;
            if (mViewController != null) {
                mViewController.releaseController();
                mViewController.setController2(new LFLiveController(mViewController.getContext()));
                mViewController.switchLiveType(mLiveType);
            }
        }
    }

    public void setScreenRecorderDisplayRotation(int rotation) {
        if (mViewController != null) {
            mViewController.setScreenRecorderDisplayRotation(rotation);
        }
    }

    public void setScreenFillModel(String fillModel) {
        // Null or empty strings are skipped; otherwise the text is turned into an int by
        // ParseUtils before it reaches the controller.
        if (!TextUtils.isEmpty(fillModel) && mViewController != null) {
            mViewController.setScreenFillMode(ParseUtils.parse2Int(fillModel));
        }
    }

    public void reportPreshowPageAppear() {
        if (mViewController != null) {
            mViewController.reportPreshowPageAppear();
        }
    }

    public void reportPreshowPageDisappear() {
        if (mViewController != null) {
            mViewController.reportPreshowPageDisAppear();
        }
    }

    /**
     * Needs a preview model set through setLivePreviewEduModel, with its current sub-course and
     * course type filled in, or these dereferences throw. The hd and rt values are fixed strings.
     */
    public void getPushInfo(ActorStartLiveShow.ActorStartLiveShowListener mStartPreviewlistener) {
        Map<String, String> phoneParams = new HashMap<>();
        phoneParams.put("notify", mTitle);
        phoneParams.put("hd", "320x640");
        phoneParams.put("rt", "300");
        phoneParams.put("cid", mLivePreviewModel.mCurrentSubCourse.id);
        Map<String, String> extParams = new HashMap<>();
        extParams.put("courseDesc", mLivePreviewModel.courseDesc);
        extParams.put("courseType", mLivePreviewModel.mCurrentCourseType.id);
        // The boolean is sent as "1" or "0".
        extParams.put("saveReplay", mLivePreviewModel.saveReplay ? "1" : "0");
        extParams.put("preStartTime", String.valueOf(mLivePreviewModel.preStartTime));
        extParams.put("preEndTime", String.valueOf(mLivePreviewModel.preEndTime));
        extParams.put("clientVersion", "android_2.2.0");
        extParams.put("createStream", "1");
        extParams.put("pushAbility", "rtp,rtmp");
        // The extra parameters are serialized to one JSON string and nested as the string value of
        // "ext" in the outer map.
        String ext = JSON.toJSONString(extParams);
        phoneParams.put("ext", ext);
        ActorStartLiveShow.startEduShow(mStartPreviewlistener, phoneParams);
    }

    public void reportActorLog(String action, HashMap<String, String> paramsMap) {
        if (mViewController != null) {
            mViewController.reportActorLog(action, paramsMap);
        }
    }

    public String getEduCouserName() {
        // Returns an empty string when no preview model is set, as getMainTitle does.
        return mLivePreviewModel != null ? mLivePreviewModel.getEduCouserName() : "";
    }

    public String getMainTitle() {
        return mLivePreviewModel != null ? mLivePreviewModel.notify : "";
    }
}
