/*
 * Holds the preview response built by LivePreviewModelDataMapper.transform, plus helpers that read
 * its fields for display. supportMode and the two support flags come from the same array.
 * categoryShowList and categoryRecordScreenList are subsets of categoryList, split by mode.
 * mShowSelectedModel and mRecordSelectedModel start empty, and the mapper seeds them from cname
 * and cid according to lastMode.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class LivePreviewModel implements Serializable {
    /**
     * These values are compared against entries of supportMode, a category's supportMode and
     * lastMode.
     */
    public static final int SUPPORT_SHOW_TYPE = 0;
    public static final int SUPPORT_RECORD_SCREEN_TYPE = 1;
    public int[] supportMode;

    public boolean supportShowType;
    public boolean supportRtp;
    public boolean supportRecordScreenType;

    public boolean isAnchor;
    public boolean hasSign;
    public boolean hasIdent;
    public boolean coverCanUpload;
    public String cid;

    public String cname;

    public int coverLeftTime;
    public int coverStatus;

    public int lastMode;

    public CoverImageModel coverImageModel;
    public JSONObject reason;

    public List<ActorBgModel> bgList;
    public List<ActorCategoryModel> categoryList;
    public List<ActorCategoryModel> categoryShowList;
    public List<ActorCategoryModel> categoryRecordScreenList;
    public List<ActorStickerModel> stickerList;

    public int[] landscape;

    public String responseCode = "";
    public String responseMsg = "";

    /**
     * Initialized here so they are never null; the mapper writes their fields rather than
     * replacing them.
     */
    public ActorCategoryModel mRecordSelectedModel = new ActorCategoryModel();
    public ActorCategoryModel mShowSelectedModel = new ActorCategoryModel();

    public boolean hasShowPermission() {
        return !"PL_NO_PERMIT".equals(responseCode);
    }

    public boolean needUpdateAvatar() {
        return reason != null ? reason.containsKey("PL_INVAIL_PIC") : false;
    }

    public boolean needVerifyMobilePhone() {
        return reason != null ? reason.containsKey("PL_NO_MOBILE") : false;
    }

    public boolean modifyCoverValid() {
        return coverCanUpload;
    }

    public boolean modifyCategoryValid() {
        return categoryList != null && categoryList.size() > 0;
    }

    private final int COVER_STATUS_NONE = -1;
    private final int COVER_STATUS_PASS = 1;
    private final int COVER_STATUS_NOT_PASS = 2;
    private final int COVER_STATUS_WAITING_REVIEW = 0;

    /**
     * Unlike LiveEduPreviewModel, codes -1, 1 and any unknown value all produce the same label.
     */
    public String getCoverStatusText() {
        if (coverStatus == COVER_STATUS_NOT_PASS) {
            return "审核未通过";
        } else if (coverStatus == COVER_STATUS_WAITING_REVIEW) {
            return "审核中";
        } else {
            return "更换封面";
        }
    }

    public boolean coverIsInReviewing() {
        return coverStatus == COVER_STATUS_WAITING_REVIEW;
    }

    public String getCategoryName() {
        return TextUtils.isEmpty(cname) ? "点我选择" : cname;
    }

    /**
     * Requires a cover model with at least one non-empty cover string.
     */
    public boolean hasCoverImages() {
        return coverImageModel != null && (!TextUtils.isEmpty(coverImageModel.coverW1H1)
                || !TextUtils.isEmpty(coverImageModel.coverW9H16)
                || !TextUtils.isEmpty(coverImageModel.coverW16H9));
    }

    public boolean supportShow() {
        return supportShowType;
    }

    public boolean supportRecordScreen() {
        return supportRecordScreenType;
    }
}
