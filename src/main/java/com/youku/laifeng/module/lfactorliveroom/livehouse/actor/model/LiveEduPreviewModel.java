/*
 * Holds preview state for course-based broadcasting: permission and cover flags, course category
 * and course type lists, and the current selections. The setCurrent methods look up an id in those
 * lists and store the match in mCurrentCourse, mCurrentSubCourse or mCurrentCourseType. The getEdu
 * name getters then build display text from those selections and cache it in cCourseName and
 * cCourseTypeName. The lists must be filled before the setters run, because each setter returns
 * silently when its list is null.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class LiveEduPreviewModel implements Serializable {
    public static final int SUPPORT_SHOW_TYPE = 0;
    public static final int SUPPORT_RECORD_SCREEN_TYPE = 1;

    public boolean supportRtp;

    public boolean isAnchor;
    public boolean hasSign;
    public boolean hasIdent;
    public boolean coverCanUpload;
    public String cid;

    public String courseDesc;

    public String ctype;
    public String cname;
    public String roomId;

    public int coverLeftTime;
    public int coverStatus;

    public long preStartTime;
    public long preEndTime;

    public boolean saveReplay;

    public CoverImageModel coverImageModel;
    public JSONObject reason;

    public List<CourseCategoryModel> courseCategoryList;
    public List<CourseTypeModel> courseTypeList;

    public int[] landscape;

    public String responseCode = "";
    public String responseMsg = "";

    public CourseCategoryModel mCurrentCourse;
    public SubCourseCategoryModel mCurrentSubCourse;
    public CourseTypeModel mCurrentCourseType;

    public String cCourseName = "点我选择";
    public String cCourseTypeName = "点我选择";

    public String notify = "未选择";

    /**
     * True unless responseCode is exactly "PL_NO_PERMIT", so the default empty code counts as
     * permitted.
     */
    public boolean hasShowPermission() {
        return !"PL_NO_PERMIT".equals(responseCode);
    }

    /**
     * Only the presence of the key matters, not its value. A null reason gives false.
     */
    public boolean needUpdateAvatar() {
        return reason != null ? reason.containsKey("PL_INVAIL_PIC") : false;
    }

    public boolean needVerifyMobilePhone() {
        return reason != null ? reason.containsKey("PL_NO_MOBILE") : false;
    }

    public boolean modifyCoverValid() {
        return coverCanUpload;
    }

    public boolean modifyEduCourseValid() {
        return courseCategoryList != null && courseCategoryList.size() > 0;
    }

    public boolean modifyEduCourseTypeValid(){
        return courseTypeList != null && courseTypeList.size() >0;
    }

    /**
     * The first matching category wins and the loop stops. An empty id, a null list or no match
     * leaves mCurrentCourse unchanged.
     */
    public void setCurrentCourse(String id) {
        if (TextUtils.isEmpty(id) || courseCategoryList == null) {
            return;
        }

        for (int i = 0; i < courseCategoryList.size(); i++) {
            CourseCategoryModel model = courseCategoryList.get(i);
            if (model == null) {
                continue;
            }

            if (id.equals(model.id)) {
                mCurrentCourse = model;
                return;
            }
        }
    }

    /**
     * Scans every subcategory of every category without stopping, so if an id repeats, the last
     * match sets both fields. It also sets mCurrentCourse to the parent, overriding any earlier
     * setCurrentCourse result.
     */
    public void setCurrentSubCourse(String id) {
        if (TextUtils.isEmpty(id) || courseCategoryList == null) {
            return;
        }

        for (int i = 0; i < courseCategoryList.size(); i++) {
            CourseCategoryModel model = courseCategoryList.get(i);

            if (model == null || model.subCourseCategory == null) {
                continue;
            }

            for (int j = 0; j < model.subCourseCategory.size(); j++) {
                SubCourseCategoryModel subModel = model.subCourseCategory.get(j);
                if (subModel == null) {
                    continue;
                }
                if (id.equals(subModel.id)) {
                    mCurrentCourse = model;
                    mCurrentSubCourse = subModel;
                }
            }
        }
    }

    /**
     * Does not stop at the first match, so the last entry with this id becomes the current type.
     */
    public void setCurrentCourseType(String id){
        if (TextUtils.isEmpty(id) || courseTypeList == null) {
            return;
        }

        for (int i = 0; i < courseTypeList.size(); i++) {
            CourseTypeModel model = courseTypeList.get(i);
            if (model == null) {
                continue;
            }
            if(model == null){
                continue;
            }
            if (id.equals(model.id)) {
                mCurrentCourseType = model;
            }
        }
    }

    /**
     * Rewrites the cached name only when both selections exist. For example, names "A" and "B"
     * give "A-B". Otherwise it returns the previous value, which starts as the placeholder.
     */
    public String getEduCouserName() {
        if (mCurrentCourse != null && mCurrentSubCourse != null) {
            cCourseName = mCurrentCourse.name + "-" + mCurrentSubCourse.name;
        }
        return cCourseName;
    }

    public String getEduCouserTypeName(){
        if(mCurrentCourseType != null){
            cCourseTypeName = mCurrentCourseType.name;
        }
        return cCourseTypeName;
    }

    /**
     * Codes compared against coverStatus: -1 none, 0 waiting for review, 1 passed, 2 not passed.
     */
    private final int COVER_STATUS_NONE = -1;
    private final int COVER_STATUS_PASS = 1;
    private final int COVER_STATUS_NOT_PASS = 2;
    private final int COVER_STATUS_WAITING_REVIEW = 0;

    public boolean hasCoverImages() {
        return true;
    }

    /**
     * A room id of "0" is treated as absent, the same as null or empty.
     */
    public boolean hasRoomId() {
        return !TextUtils.isEmpty(roomId) && !"0".equals(roomId);
    }

    /**
     * Maps each of the four status codes to its own label. Any other value falls back to the same
     * label as code 1.
     */
    public String getCoverStatusText() {
        if (coverStatus == COVER_STATUS_NONE) {
            return "选择封面";
        } else if (coverStatus == COVER_STATUS_NOT_PASS) {
            return "审核未通过";
        } else if (coverStatus == COVER_STATUS_WAITING_REVIEW) {
            return "审核中";
        } else if (coverStatus == COVER_STATUS_PASS) {
            return "更换封面";
        }
        return "更换封面";
    }

    public boolean coverIsInReviewing() {
        return coverStatus == COVER_STATUS_WAITING_REVIEW;
    }

    public String getCategoryName() {
        return TextUtils.isEmpty(cname) ? "点我选择" : cname;
    }
}
