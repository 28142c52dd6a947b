/*
 * Declares the void commands a screen implementing this contract must accept, with getTitle as its
 * only value-returning query. Background choices reach it in several forms: a Bitmap, a URL, a
 * list with a default id, and a path with an id. Live type switching takes an LFLiveType.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view;

import android.graphics.Bitmap;

import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.constants.LFLiveType;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.ActorBgModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.ActorCategoryModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.CoverImageModel;

import java.util.List;

public interface IPreShowView {
    void onChooseBgBack(String url);

    void switchCamera();

    void rotateScreen();

    void showLoadingView();

    void hideLoadingView();

    void enableStartShowBtn(boolean enable);

    void close();

    void showStartLiveView();

    void updateLiveTypeTab(boolean first, boolean enable);

    void updateShareBtn(int index);

    /**
     * Takes a decoded Bitmap, whereas onChooseBgBack takes a URL string and addCustomizeBg takes a
     * path with a long id.
     */
    void callToSetActorShowBg(Bitmap bg);

    void callToCancelActorShowBg();

    void updateCoverImage(String oldPath, String newPath);

    void showCategoryWindow(List<ActorCategoryModel> categoryList);

    void showBgSelectWindow(List<ActorBgModel> list, long defaultId);

    void showCountdownView();

    void showToast(String text);

    void gotoShare(LFShare callback);

    void displayVerifyIcon(boolean flag);

    void showCoverFailDialog();

    void modifyCoverImage(CoverImageModel model);

    void showCertificationWindow(final int certId);

    void showBeautyWindow();

    void showScreenTipView();

    void showFloatWindowPermissionDialog();

    void addCustomizeBg(String path, long id);

    String getTitle();

    void updateCategory(String category);

    void swtichLiveType(LFLiveType livetype);

    void hideAllView(boolean hidden);

}
