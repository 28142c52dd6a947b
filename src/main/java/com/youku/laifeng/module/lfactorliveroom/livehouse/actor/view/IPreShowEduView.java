/*
 * Declares the calls a screen implementing this contract must accept. Almost all are void
 * commands, and getTitle is the only one that returns a value. Several take course models:
 * CoverImageModel, CourseTypeModel, lists of CourseCategoryModel and a LiveEduPreviewModel.
 * gotoShare takes a ShareInfo from the share SDK. Many method names repeat those of IPreShowView,
 * such as close, rotateScreen and getTitle. Neither interface extends the other, so one method
 * with a matching signature serves both in a class implementing both.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view;

import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.CourseCategoryModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.CourseTypeModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.CoverImageModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.LiveEduPreviewModel;
import com.youku.share.sdk.shareinterface.ShareInfo;

import java.util.List;

public interface IPreShowEduView {
    void close();

    void rotateScreen();

    void switchCamera();

    void hidePreShowView();

    void showCountdownView();

    void showLoadingView();

    void hideLoadingView();

    void hideAllView(boolean hidden);

    void showShareQrcodePanel(LFShare share, String userid);

    void gotoShare(int operateType, ShareInfo shareInfo);

    void showToast(String text);

    void enableStartShowBtn(boolean enable);

    void displayVerifyIcon(boolean flag);

    void showCertificationWindow(final int certId);

    void showBeautyWindow();

    void showEmptyRetryView(boolean hidden);

    /**
     * Returns the title text held by the implementer; the only query in this interface.
     */
    String getTitle();

    // 修改封面图片Url
    void updateCoverImage(final String oldPath, final String newPath);

    // 修改封面图片配置
    void modifyCoverImage(CoverImageModel model);

    // 修改课程页面的封面信息，图标、标题、类别
    void updateCover(final CoverImageModel coverModel, final String title, final CourseTypeModel type);

    // 编辑课程类别弹窗
    void showCourseCategoryWindow(final List<CourseCategoryModel> list);

    void updateCourseCategory(String category);

    // 编辑课程类型弹窗
    void showCourseTypeWindow(final List<CourseTypeModel> list);

    void updateCourseType(String type);

    // 展示封面制作失败弹窗
    void showCoverFailDialog();

    // 更新用户信息
    void updateUserInfo();

    // 更新课程预览信息
    void updatePreInfo(final LiveEduPreviewModel model);

    // 设置直播标题
    void updateLiveTitle(String title);

    // 设置直播分类
    void updateCategory(String category);

    void updateShareState(boolean enable);
}
