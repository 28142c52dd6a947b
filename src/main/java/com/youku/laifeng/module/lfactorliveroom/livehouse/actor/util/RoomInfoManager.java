/*
 * Process-wide holder of the current actor room info and the chosen course subject and
 * sub-category, reached through getInstance(). Setters store the references as given.
 * getLivineCourseIntroDes combines the saved introduction with these models, so both course
 * setters must have run before a generated description can be produced.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util;

import android.text.TextUtils;

import com.youku.laifeng.baselib.support.model.ActorRoomInfo;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.CourseCategoryModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.SubCourseCategoryModel;
import com.youku.youkulive.passport.LFLoginManager;

public class RoomInfoManager {
    private ActorRoomInfo mRoomInfo;
    private CourseCategoryModel mCourseCategoryModel;//科目数据
    private SubCourseCategoryModel mSubCourseCategoryModel;//类目数据

    public ActorRoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    public void setRoomInfo(ActorRoomInfo roomInfo) {
        this.mRoomInfo = roomInfo;
    }

    public void setCourseCategoryModel(CourseCategoryModel mCourseCategoryModel) {
        this.mCourseCategoryModel = mCourseCategoryModel;
    }

    public void setSubCourseCategoryModel(SubCourseCategoryModel mSubCourseCategoryModel) {
        this.mSubCourseCategoryModel = mSubCourseCategoryModel;
    }

    /**
     * 获取课程描述文字
     */
    public String getLivineCourseIntroDes() {
        // A saved introduction for this account wins over generated text.
        String intro = LFActorSpUtils.getSavedIntroduction();
        if (TextUtils.isEmpty(intro)) {
            // If either model is missing, or the nickname or either name is empty, the result is
            // "" rather than partial text.
            if (mCourseCategoryModel == null || mSubCourseCategoryModel == null) {
                return "";
            }
            String nickName = LFLoginManager.getInstance().getNickName();
            String course = mCourseCategoryModel.name;
            String subCourse = mSubCourseCategoryModel.name;
            if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(course) || TextUtils.isEmpty(subCourse)) {
                return "";
            }
            // For nickname "Ann", course "Math" and sub-course "Algebra" this gives
            // "Ann的MathAlgebra课程"; the text is returned but not saved.
            intro = nickName + "的" + course + subCourse + "课程";
        }
        return intro;
    }

    public CourseCategoryModel getCourseCategoryModel() {
        return mCourseCategoryModel;
    }

    public SubCourseCategoryModel getSubCourseCategoryModel() {
        return mSubCourseCategoryModel;
    }

    public static RoomInfoManager getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        /**
         * Created once, when Holder is first loaded by getInstance().
         */
        private static RoomInfoManager instance = new RoomInfoManager();
    }

    private RoomInfoManager() {
    }

}
