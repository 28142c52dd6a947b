/*
 * Forwards the app's analytics calls to UTAgent through one shared instance that getInstance
 * creates on first use. The four page-view methods all call pvEvent, and they differ only in two
 * boolean flags. The click and custom-event methods each build a new HashMap holding a fixed "spm"
 * value and any arguments converted to strings. They then send that map with a fixed page name to
 * either utControlClick or utCustomEvent. No other state is kept between calls, so events can be
 * reported in any order.
 */
package com.youku.youkulive.serviceimpl;

import android.app.Activity;

import com.youku.laifeng.baselib.appmonitor.ut.UTAgent;
import com.youku.youkulive.service.UTService;

import java.util.HashMap;
import java.util.Map;

public class UTServiceImpl implements UTService {
    /**
     * Holds the single instance; it stays null until the first getInstance call.
     */
    private static UTService instance;

    /**
     * Synchronized so that two threads making the first call at the same time still create only
     * one UTServiceImpl.
     */
    public static synchronized UTService getInstance() {
        if (instance == null) {
            instance = new UTServiceImpl();
        }
        return instance;
    }

    @Override
    public void skipPage(Activity activity) {
        UTAgent.skipPage(activity);
    }

    /**
     * Activity pv打点 start
     *
     * @param activity
     * @param pageName
     * @param spm
     */
    @Override
    public void pvStartActivity(Activity activity, String pageName, String spm) {
        // The two flags tell the pv methods apart: (true,false) here, (false,false) for the
        // activity stop, and (true,true) and (false,true) for the fragment start and stop.
        UTAgent.pvEvent(activity, pageName, spm, true, false);
    }

    /**
     * Activity pv打点 stop
     *
     * @param activity
     * @param pageName
     * @param spm
     */
    @Override
    public void pvStopActivity(Activity activity, String pageName, String spm) {
        UTAgent.pvEvent(activity, pageName, spm, false, false);
    }

    /**
     * Fragment pv start
     *
     * @param activity
     * @param pageName
     * @param spm
     */
    @Override
    public void pvStartFragment(Activity activity, String pageName, String spm) {
        UTAgent.pvEvent(activity, pageName, spm, true, true);
    }

    /**
     * Fragment pv stop
     *
     * @param activity
     * @param pageName
     * @param spm
     */
    @Override
    public void pvStopFragment(Activity activity, String pageName, String spm) {
        UTAgent.pvEvent(activity, pageName, spm, false, true);
    }

    /**
     * 自定义事件通用方法
     *
     * @param aPage
     * @param aEventId
     * @param aArg1
     * @param aArg2
     * @param aArg3
     * @param aHitMap
     */
    @Override
    public void utCustomEvent(String aPage, int aEventId, String aArg1, String aArg2, String aArg3, Map<String, String> aHitMap) {
        // Passes every argument through unchanged, including a null aHitMap or null arg strings,
        // so UTAgent decides how to handle them.
        UTAgent.utCustomEvent(aPage, aEventId, aArg1, aArg2, aArg3, aHitMap);
    }

    /**
     * 直播点击–标题
     */
    @Override
    public void clickPreShowTitle() {
        // A new map is built for each click, so parameters never carry over from one event to the
        // next.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("spm", "edulive.edulivepreview.edulivepreviewpage.title");
        UTAgent.utControlClick("page_edu_livepreview", "edulivepreview_home_title_click", maps);
    }

    /**
     * 直播点击–“开始直播”
     */
    @Override
    public void clickPreShowStart() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("spm", "edulive.edulivepreview.edulivepreviewpage.start");
        UTAgent.utControlClick("page_edu_livepreview", "edulivepreview_home_start_click", maps);
    }

    /**
     * 直播点击–文理科
     */
    @Override
    public void clickPreShowSubject() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("spm", "edulive.edulivepreview.edulivepreviewpage.subject");
        UTAgent.utControlClick("page_edu_livepreview", "edulivepreview_home_subject_click", maps);
    }

    /**
     * 直播点击–分类
     */
    @Override
    public void clickPreShowClassify() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("spm", "edulive.edulivepreview.edulivepreviewpage.classify");
        UTAgent.utControlClick("page_edu_livepreview", "edulivepreview_home_classify_click", maps);
    }

    /**
     * Follows the same pattern as the other preview-page clicks: a fixed spm suffix "share" and
     * control name on page_edu_livepreview.
     */
    @Override
    public void clickPreShowShare() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("spm", "edulive.edulivepreview.edulivepreviewpage.share");
        UTAgent.utControlClick("page_edu_livepreview", "edulivepreview_home_share_click", maps);
    }

    /**
     * Same preview-page pattern, using the "photo" spm suffix and control name.
     */
    @Override
    public void clickPreShowPhoto() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("spm", "edulive.edulivepreview.edulivepreviewpage.photo");
        UTAgent.utControlClick("page_edu_livepreview", "edulivepreview_home_photo_click", maps);
    }

    /**
     * 直播点击–打开摄像头
     */
    @Override
    public void clickPreShowCamera() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("spm", "edulive.edulivepreview.edulivepreviewpage.camera");
        UTAgent.utControlClick("page_edu_livepreview", "edulivepreview_home_scamera_click", maps);
    }

    /**
     * 开启回放
     */
    @Override
    public void clickPreShowPlaybackOn() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("spm", "edulive.edulivepreview.edulivepreviewpage.playbackon");
        UTAgent.utControlClick("page_edu_livepreview", "edulivepreview_home_playbackon_click", maps);
    }

    /**
     * 不开启回放
     */
    @Override
    public void clickPreShowPlaybackOff() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("spm", "edulive.edulivepreview.edulivepreviewpage.playbackoff");
        UTAgent.utControlClick("page_edu_livepreview", "edulivepreview_home_playbackoff_click", maps);
    }

    /**
     * 课程简介
     */
    @Override
    public void clickPreShowIntroduction() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("spm", "edulive.edulivepreview.edulivepreviewpage.introduction");
        UTAgent.utControlClick("page_edu_livepreview", "edulivepreview_home_introduction_click", maps);
    }

    /**
     * 直播打点–分享
     */
    @Override
    public void clickAnchorRoomShare() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("spm", "edulive.eduanchorroom.eduanchorroompage.share");
        // Anchor-room clicks use page_edu_anchorroom, and their spm segment and control-name
        // prefix are eduanchorroom instead of edulivepreview.
        UTAgent.utControlClick("page_edu_anchorroom", "eduanchorroom_share_click", maps);
    }

    /**
     * 直播打点–退出直播间
     */
    @Override
    public void clickAnchorRoomClose() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("spm", "edulive.eduanchorroom.eduanchorroompage.close");
        UTAgent.utControlClick("page_edu_anchorroom", "eduanchorroom_close_click", maps);
    }

    /**
     * 直播间点击–消息
     */
    @Override
    public void clickAnchorRoomMessage() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("spm", "edulive.eduanchorroom.eduanchorroompage.message");
        UTAgent.utControlClick("page_edu_anchorroom", "eduanchorroom_message_click", maps);
    }

    /**
     * 直播间点击–学生
     */
    @Override
    public void clickAnchorRoomStudent() {

    }

    /**
     * 更多
     */
    @Override
    public void clickAnchroRoomMore() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("spm", "edulive.eduanchorroom.eduanchorroompage.more");
        UTAgent.utControlClick("page_edu_anchorroom", "eduanchorroom_more_click", maps);
    }

    /**
     * 学生点击 课程简介
     */
    @Override
    public void clickAnchorRoomIntroduction() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("spm", "edulive.eduanchorroom.eduanchorroompage.introduction");
        UTAgent.utControlClick("page_edu_anchorroom", "eduanchorroom_introduction_click", maps);
    }


    /**
     * Reported as a custom event with id 19999; the three arg strings are null and the only
     * parameter is spm.
     */
    @Override
    public void qidong() {
        HashMap<String,String>par=new HashMap<>();
        par.put("spm","livezhushou.12657871");
        UTAgent.utCustomEvent("page_qidong",19999,null,null,null,par);
    }

    @Override
    public void denglu_button(Object sanfang) {
        HashMap<String,String>par=new HashMap<>();
        par.put("spm","livezhushou.12657903.denglu.button");
        // String.valueOf turns a null sanfang into the four-character string "null", so a missing
        // value still reaches the map as text rather than as a null entry.
        par.put("sanfang",String.valueOf(sanfang));
        UTAgent.utControlClick("page_denglu","denglu-button",par);
    }

    @Override
    public void denglu_cgong(Object usserid, Object sanfang) {
        HashMap<String,String>par=new HashMap<>();
        par.put("spm","livezhushou.12657903.denglu.cgong");
        // This method stores the user under the key "userid", while the bo_* and meiyan_* methods
        // use the key "usserid"; anything reading these maps by key treats them as separate
        // fields.
        par.put("userid",String.valueOf(usserid));
        par.put("sanfang",String.valueOf(sanfang));
        // The success and failure login events share page_denglu and id 19999, and they are told
        // apart only by arg1 ("denglu-cgong" here, "denglu-sbai" below) and their spm.
        UTAgent.utCustomEvent("page_denglu",19999,"denglu-cgong",null,null,par);
    }

    @Override
    public void denglu_sbai(Object sanfang) {
        HashMap<String,String>par=new HashMap<>();
        par.put("spm","livezhushou.12657903.denglu.sbai");
        par.put("sanfang",String.valueOf(sanfang));
        UTAgent.utCustomEvent("page_denglu",19999,"denglu-sbai",null,null,par);
    }

    @Override
    public void wode_button() {
        HashMap<String,String>par=new HashMap<>();
        par.put("spm","livezhushou.12642737.wode.button");
        UTAgent.utControlClick("page_tuiliuqian","wode-button",par);
    }

    @Override
    public void bo_kaishi(Object liveid, Object screenid, Object type, Object direction, Object usserid) {
        HashMap<String,String>par=new HashMap<>();
        par.put("spm","livezhushou.12642753.bo.kaishi");
        par.put("liveid",String.valueOf(liveid));
        par.put("screenid",String.valueOf(screenid));
        par.put("type",String.valueOf(type));
        par.put("direction",String.valueOf(direction));
        par.put("usserid",String.valueOf(usserid));
        UTAgent.utControlClick("page_tuiliuqian","bo-kaishi",par);
    }

    @Override
    public void bo_kaishi_baoguang(Object liveid, Object screenid, Object type, Object direction, Object usserid) {
        HashMap<String,String>par=new HashMap<>();
        par.put("spm","livezhushou.12642753.bo.kaishi");
        par.put("liveid",String.valueOf(liveid));
        par.put("screenid",String.valueOf(screenid));
        par.put("type",String.valueOf(type));
        par.put("direction",String.valueOf(direction));
        par.put("usserid",String.valueOf(usserid));
        UTAgent.utCustomEvent("page_tuiliuqian",2201,null,null,null,par);
    }

    @Override
    public void bo_qudao(Object liveid, Object screenid, Object type, Object direction, Object usserid, Object sanfang) {
        HashMap<String,String>par=new HashMap<>();
        par.put("spm","livezhushou.12642753.bo.qudao");
        par.put("liveid",String.valueOf(liveid));
        par.put("screenid",String.valueOf(screenid));
        par.put("type",String.valueOf(type));
        par.put("direction",String.valueOf(direction));
        par.put("usserid",String.valueOf(usserid));
        par.put("sanfang",String.valueOf(sanfang));
        UTAgent.utControlClick("page_zhiboz","bo-qudao",par);
    }

    @Override
    public void bo_gengduo(Object liveid, Object screenid, Object type, Object direction, Object usserid) {
        HashMap<String,String>par=new HashMap<>();
        par.put("spm","livezhushou.12642753.bo.gengduo");
        par.put("liveid",String.valueOf(liveid));
        par.put("screenid",String.valueOf(screenid));
        par.put("type",String.valueOf(type));
        par.put("direction",String.valueOf(direction));
        par.put("usserid",String.valueOf(usserid));
        UTAgent.utControlClick("page_zhiboz","bo-gengduo",par);
    }

    @Override
    public void meiyan_zhiboqian(Object liveid, Object screenid, Object type, Object direction, Object usserid, HashMap<String, String> pars) {
        HashMap<String,String>par=new HashMap<>();
        par.put("spm","livezhushou.12642753.meiyan.button");
        par.put("liveid",String.valueOf(liveid));
        par.put("screenid",String.valueOf(screenid));
        par.put("type",String.valueOf(type));
        par.put("direction",String.valueOf(direction));
        par.put("usserid",String.valueOf(usserid));
        // Caller entries are copied after the fixed keys, so a caller key that repeats one of them
        // wins. For example, pars {"type":"x"} replaces the stringified type argument with "x". A
        // null pars adds nothing.
        if (pars!=null) {
            for (Map.Entry<String, String> maps : pars.entrySet()) {
                par.put(maps.getKey(), maps.getValue());
            }
        }
        UTAgent.utControlClick("page_tuiliuqian","meiyan_button",par);
    }

    @Override
    public void meiyan_zhibojieshu(Object liveid, Object screenid, Object type, Object direction, Object usserid, HashMap<String, String> pars) {
        HashMap<String,String>par=new HashMap<>();
        par.put("spm","livezhushou.12642753.meiyan.jieshu");
        par.put("liveid",String.valueOf(liveid));
        par.put("screenid",String.valueOf(screenid));
        par.put("type",String.valueOf(type));
        par.put("direction",String.valueOf(direction));
        par.put("usserid",String.valueOf(usserid));
        if (pars!=null) {
            for (Map.Entry<String, String> maps : pars.entrySet()) {
                par.put(maps.getKey(), maps.getValue());
            }
        }
        UTAgent.utControlClick("page_zhiboz","meiyan_tab",par);
    }
}
