/*
 * Declares an event-reporting contract: string constants for page names, pv codes and SPM codes,
 * plus one method per reported action. Constants are grouped per page: a page_ name, a pv_page_
 * code, and spm_ codes that extend that pv code with a block and an item segment. The generic
 * methods (pv start and stop for fragments and activities, utCustomEvent) take the page name and
 * pv code as arguments. The click methods take none, so the page and SPM they report are fixed by
 * the implementation.
 */
package com.youku.youkulive.service;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public interface UTService {

    /**
     * Each spm_denglu_* value begins with pv_page_denglu's code, livezhushou.12657903, followed by
     * the denglu block and an item segment.
     */
    public static final String spm_denglu_button = "livezhushou.12657903.denglu.button";
    public static final String spm_denglu_sbai = "livezhushou.12657903.denglu.sbai";
    public static final String spm_denglu_cgong = "livezhushou.12657903.denglu.cgong";
    /**
     * Shares its prefix with pv_page_tuiliuqian, not with the denglu or zhiboz codes, so it
     * belongs with wode_button under that page.
     */
    public static final String spm_wode_button = "livezhushou.12642737.wode.button";
    /**
     * This code and the three spm_bo_* codes share pv_page_zhiboz's prefix; the two meiyan codes
     * differ only in their last segment, button versus jieshu.
     */
    public static final String spm_meiyan_zhiboqian = "livezhushou.12642753.meiyan.button";
    public static final String spm_meiyan_zhibojieshu = "livezhushou.12642753.meiyan.jieshu";
    public static final String spm_bo_gengduo = "livezhushou.12642753.bo.gengduo";
    public static final String spm_bo_qudao = "livezhushou.12642753.bo.qudao";
    public static final String spm_bo_kaishi = "livezhushou.12642753.bo.kaishi";

    //页面类型
    String PAGE_EDU_PRE_SHOW = "page_edu_livepreview";//线下直播预览页
    String PAGE_EDU_ANCHOR_ROOM = "page_edu_anchorroom";//线下教育直播间

    /**
     * Interface fields without modifiers are still implicitly public static final, so these behave
     * like the explicitly declared constants above.
     */
    String pv_page_qidong = "livezhushou.12657871";
    String page_qidong = "page_qidong";
    /**
     * qidong and wode_button take no arguments, unlike the other page-specific methods, which
     * receive their context as untyped Object values.
     */
    void qidong();
    void skipPage(Activity skipActivity);
    String pv_page_denglu = "livezhushou.12657903";
    String page_denglu = "page_denglu";
    void denglu_button(Object clazz);
    void denglu_sbai(Object clazz);
    /**
     * Only the cgong variant takes an args value besides the caller object.
     */
    void denglu_cgong(Object clazz, Object args);
    String pv_page_tuiliuqian = "livezhushou.12642737";
    String page_tuiliuqian = "page_tuiliuqian";
    void wode_button();
    String pv_page_zhiboz = "livezhushou.12642753";
    String page_zhiboz = "page_zhiboz";
    /**
     * The bo_* methods share the parameter order clazz, pager, uts, pop, args; bo_qudao adds a
     * flag before args.
     */
    void bo_kaishi(Object clazz, Object pager, Object uts, Object pop, Object args);
    void bo_gengduo(Object clazz, Object pager, Object uts, Object pop, Object args);
    void bo_qudao(Object clazz, Object pager, Object uts, Object pop, Object flag, Object args);
    /**
     * Both meiyan methods have identical signatures: a flag, an on_off value and a HashMap of
     * string module entries.
     */
    void meiyan_zhiboqian(Object clazz, Object pager, Object uts, Object flag, Object on_off, HashMap<String, String> module);
    void meiyan_zhibojieshu(Object clazz, Object pager, Object uts, Object flag, Object on_off, HashMap<String, String> module);
    String pv_page_jieshu = "livezhushou.12642760";
    String page_jieshu = "page_jieshu";
    void bo_kaishi_baoguang(Object clazz, Object pager, Object uts, Object pop, Object args);

    /**
     * 线下直播预览页：
     */
    //SPM
    public static final String SPM_EDU_PRE_SHOW_SHARE = "edulive.edulivepreview.edulivepreviewpage.share";//分享
    /**
     * Each SPM_EDU_PRE_SHOW_* code is PV_PAGE_EDU_PRE_SHOW followed by the edulivepreviewpage
     * block and a final item segment.
     */
    public static final String SPM_EDU_PRE_SHOW_TITLE = "edulive.edulivepreview.edulivepreviewpage.title";//标题
    public static final String SPM_EDU_PRE_SHOW_SUBJECT = "edulive.edulivepreview.edulivepreviewpage.subject";//学科
    public static final String SPM_EDU_PRE_SHOW_CLASSIFY = "edulive.edulivepreview.edulivepreviewpage.classify";//课程分类
    public static final String SPM_EDU_PRE_SHOW_PHOTO = "edulive.edulivepreview.edulivepreviewpage.photo";//封面图
    public static final String SPM_EDU_PRE_SHOW_INTRODUCTION = "edulive.edulivepreview.edulivepreviewpage.introduction";//直播间介绍
    public static final String SPM_EDU_PRE_SHOW_CAMERA = "edulive.edulivepreview.edulivepreviewpage.camera";//调试摄像头
    /**
     * Playback has one code per direction, matching clickPreShowPlaybackOff and
     * clickPreShowPlaybackOn.
     */
    public static final String SPM_EDU_PRE_SHOW_PLAYBACKOFF = "edulive.edulivepreview.edulivepreviewpage.playbackoff";//关闭回放
    public static final String SPM_EDU_PRE_SHOW_PLAYBACKON = "edulive.edulivepreview.edulivepreviewpage.playbackon";//开启回放
    public static final String SPM_EDU_PRE_SHOW_START = "edulive.edulivepreview.edulivepreviewpage.start";//开始直播
    //PV
    public static final String PV_PAGE_EDU_PRE_SHOW = "edulive.edulivepreview";//线下直播预览页

    /**
     * Start and stop methods take identical arguments, so one screen's page name and pv code can
     * be passed to both.
     */
    public void pvStartFragment(Activity activity, String pageName,String pvName);
    /**
     * eventID is the only numeric field; customParams carries extra key-value pairs alongside the
     * fixed string fields.
     */
    public void utCustomEvent(String page, int eventID, String eventName, String arg1, String str, Map<String, String> customParams);
    public void pvStopFragment(Activity activity, String pageName,String pvName);
    public void pvStartActivity(Activity activity, String pageName,String pvName);
    public void pvStopActivity(Activity activity, String pageName,String pvName);

    /**
     * There is one click method per SPM_EDU_PRE_SHOW_* code, ten of each, matched by name.
     */
    public void clickPreShowShare();//分享
    public void clickPreShowTitle();//标题
    public void clickPreShowSubject();//学科
    public void clickPreShowClassify();//课程分类
    public void clickPreShowPhoto();//封面图
    public void clickPreShowIntroduction();//直播间介绍
    public void clickPreShowCamera();//调试摄像头
    public void clickPreShowPlaybackOff();//关闭回放
    public void clickPreShowPlaybackOn();//开启回放
    public void clickPreShowStart();//开始直播

    /**
     * 线下教育直播间页面打点
     */
    public void clickAnchorRoomClose();//关闭
    public void clickAnchorRoomShare();//分享
    public void clickAnchorRoomIntroduction();//直播间介绍
    public void clickAnchorRoomStudent();//学生
    public void clickAnchroRoomMore();//更多
    public void clickAnchorRoomMessage();//消息输入框

    /**
     * 线下教育直播间页面打点
     */
    //SPM
    public static final String SPM_EDU_ANCHOR_ROOM_CLOSE ="edulive.eduanchorroom.eduanchorroompage.close";//关闭
    /**
     * All anchor-room codes extend PV_PAGE_EDU_ANCHOR_ROOM with the eduanchorroompage block; three
     * of them use the SPAM_ prefix instead of SPM_.
     */
    public static final String SPM_EDU_ANCHOR_ROOM_SHARE = "edulive.eduanchorroom.eduanchorroompage.share";//分享
    public static final String SPAM_EDU_ANCHOR_ROOM_INTRODUCTION = "edulive.eduanchorroom.eduanchorroompage.introduction";//直播间介绍
    public static final String SPAM_EDU_ANCHOR_ROOM_MORE = "edulive.eduanchorroom.eduanchorroompage.more";//更多
    public static final String SPAM_EDU_ANCHOR_ROOM_MESSAGE = "edulive.eduanchorroom.eduanchorroompage.message";//消息输入框
    //PV
    public static final String PV_PAGE_EDU_ANCHOR_ROOM = "edulive.eduanchorroom";//线下教育直播间

}
