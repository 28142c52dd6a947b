/*
 * Static entry point that prepares the device helpers and the UT tracking SDK, then passes page,
 * control-click, custom-event and video-view (vv) tracking calls to the UT default tracker.
 * unionInit (or init, which wraps it) registers a network-change receiver through Tools and stores
 * app name and channel id on Device; initUTSDK installs an IUTApplication callback object and sets
 * global pid, guid and rguid properties. Click methods resolve a page and control name, send a
 * control hit, then store that hit's arguments in UtSdkTools as the last control args and hand
 * them to updateNextPageProperties. The vv methods copy those stored arguments and the page's
 * "vvlink" property into a caller-supplied UtVVTrackInterface, and the vvlink methods read, merge,
 * replace or remove that property.
 */
package com.youku.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecurityThridRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.ut.mini.internal.UTTeamWork;
import com.youku.analytics.data.Device;
import com.youku.analytics.utils.Log;
import com.youku.analytics.utils.Tools;
import com.youku.analytics.utils.UTMapContainer;
import com.youku.analytics.utils.UtSdkTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数据统计包入口类.
 */
public class AnalyticsAgent {
    
    /**
     * 初始化统计sdk.
     * 
     * @param context
     * @param appname
     *            appname
     * @param pid
     *            渠道号
     */
    public static void unionInit(Context context, String appname, String pid) {
        String debug = "\u6d4b\u8bd5\u6a21\u5f0f\u5f00\u542f\uff0c\u6253\u5370\u521d\u59cb\u5316\u4fe1\u606f:";
        String ex = "\u521d\u59cb\u5316\u5931\u8d25";

        // A null context returns before Tools receives a context, so no receiver is registered and
        // the Device fields keep their previous values.
        if (context == null) {
            Log.e("input context can't be null.");
            Log.e(ex);
            return;
        }
        // The context is handed to Tools first; the receiver registration that follows takes no
        // context argument of its own.
        Tools.setContext(context);
        Log.i("\u6dfb\u52a0\u5bf9\u76d1\u542c\u7f51\u7edc\u8fde\u63a5\u72b6\u6001\u6539\u53d8\u7684\u6ce8\u518c");
        Tools.registerConnectionChangeReceiver();
        // 初始化数据
        Tools.getInitInfo(context);
        // Stored in static Device fields after getInitInfo has run; null values are stored as
        // given, with no check.
        Device.appname = appname;
        Device.pid = pid;

        // 测试模式
        Log.d(debug);
        // Device details are printed on every successful init, after the debug header line.
        Tools.printDeviceInfo(context);
    }

    /**
     * 获取guid.
     * 
     * @param context
     * @return
     */
    public static String unionGetGuid(Context context) {
        // Delegates to Tools; initUTSDK uses this value as the global "guid" property and
        // openRealTimeValidation uses it as the debug key.
        return Tools.getGUID(context);
    }

    /**
     * 获取rguid.
     * 
     * @param context
     * @return
     */
    public static String unionGetRguid(Context context) {

        return Tools.getRGUID(context);
    }

    /**
     * 注销网络连接状态改变的监听.
     */
    public static void unionOnClose() {
        // Undoes the receiver registration made in unionInit; onKillProcess reaches this method as
        // well.
        Tools.unregisterConnectionChangeReceiver();
    }
    
    /**
     * 获取最近一次页面的ut回传参数的map集合.
     */
    public static HashMap<String, String> getLastControlArgsMap() {
        // Returns the map last written by setLastControlArgsMap, which the click methods and
        // updateH5Args fill and which onCreate and onPlay read.
        return UtSdkTools.getLastControlArgsMap();
    }
    
    /**
     * 设置ut页面路由埋点.
     *
     * @param context
     *           不能为null，否则无法进行数据埋点
     * @param pageName
     *           页面名称
     * @param pageSpm
     *           页面spm-cnt参数. 为空时不设置"spm-cnt"参数.
     * @param extras
     *           页面回传参数.
     *           1.null(或size=0), 则: utparam-cnt为{"abtest":"0"}.
     *           2.包含非空的"utparam-cnt"时, 使用该值作为utparam-cnt.
     */
    public static void startSessionForUt(Activity context, String pageName, String pageSpm, HashMap<String, String> extras) {
        Log.d("Youku_Analytics_UT", "测试utsdk页面埋点startSessionForUt");
         
        // A null activity returns before the page name is remembered for vv or any page property
        // is sent.
        if (context == null) {
            Log.d("Youku_Analytics_UT", "unexpected null context in startSessionForUt");
            return;
        }
        
        //记住页面名称
        UtSdkTools.setPageForVV(pageName);
        
        //设置页面名称
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(context, pageName);
        
        //设置页面参数
        Map<String, String> mapPageProperty = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(context);
        Map<String, String> pageProperty = null;
        // The tracker can return null for a page that has no properties yet; a new HashMap is used
        // in that case.
        if(mapPageProperty != null) {
            pageProperty = mapPageProperty;
        } else {
            pageProperty = new HashMap<String, String>();
        }
        // An empty pageSpm leaves any spm-cnt already on the page untouched instead of clearing
        // it.
        if(!TextUtils.isEmpty(pageSpm)) {
            pageProperty.put("spm-cnt", pageSpm);
        }
        
        // Default used when extras give no usable value. Example: extras
        // {"a":"1","utparam-cnt":""} copies both keys, the empty check keeps this default, and the
        // later put overwrites the empty entry with {"abtest":"0"}.
        String utParamCnt = "{\"abtest\":\"0\"}";
        if(extras != null && extras.size() > 0) {
            pageProperty.putAll(extras);
            if(!TextUtils.isEmpty(extras.get("utparam-cnt"))) {
                utParamCnt = extras.get("utparam-cnt");
            }
        }
        
        // The chosen value is stored in UtSdkTools as well as on the page, so both hold the same
        // utparam-cnt.
        UtSdkTools.setUtparamCnt(utParamCnt);
        pageProperty.put("utparam-cnt", utParamCnt);
        //存储参数
        UtSdkTools.printUtPageData(pageName, pageProperty, extras);
        // Properties are printed first and then pushed to the tracker for this activity, with page
        // name and properties set before anything is sent.
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(context, pageProperty);
    }

    /**
     * Only switches the Log helper; UT SDK logging is controlled separately by isDebug in
     * initUTSDK.
     */
    public static void setDebugMode(boolean debugMode) {
        Log.setDebug(debugMode);
    }

    @Deprecated
    public static void playContinue(Context context, String from, String ev, String userID) {

    }

    @Deprecated
    public static void trackExtendCustomEvent(Context context, String guid, String page, String name,
            String id, HashMap<String, String> paramMap) {
            
    }

    /**
     * Only referCode and nextEv are used; this follows the same path as pageClick.
     */
    public static void pageClickWithSession(Context context, String from, String ev, String referCode,
            String ext, String userID, String rguid, HashMap<String, String> nextEv) {
        processPageClickForUt(referCode, nextEv);
    }
    /**
     * 页面事件点击接口.  
     * @param context 没用
     * @param from 没用
     * @param ev 没用
     * @param referCode 用于查找ut页面名称和控件名称
     *          注意：referCode不为空且格式正确，ut数据才会上报
     * @param ext 没用
     * @param userID 没用
     * @param nextEv 与referCode一起转换为ut参数
     */
    public static void pageClick(Context context, String from, String ev, String referCode,
            String ext, String userID, HashMap<String, String> nextEv) {
        processPageClickForUt(referCode, nextEv);
    }

    /*
     * 异常下，返回不执行.
     */
    private static void processPageClickForUt(String referCode, HashMap<String, String> nextEv) {
        Log.d("Youku_Analytics_UT", "processPageClickForUt");
        // Any Exception or Error below ends the call silently. A failure after send leaves the hit
        // sent while the last control args and the next-page properties keep their previous
        // values.
        try{
            //1.判断refercode是否能上报ut数据
            if(TextUtils.isEmpty(referCode)) {
                return;
            }
            
            //判断refercode是否正确
            if(!UtSdkTools.isRefercodeRight(referCode)) {
                return;
            }
            
            //2.获取统计的spm_cnt
            String splitRefercode = UtSdkTools.getRefercodeForSpm(referCode);
            // Only the spm part of referCode, as returned by getRefercodeForSpm, is used for the
            // map lookups; the full referCode is still passed on for argument conversion.
            Log.d("Youku_Analytics_UT", "splitRefercode:" + splitRefercode);
            String pageName = null;
            String controlName = null;
            // A hit is sent only when referCode passes isRefercodeRight, its spm part is a key of
            // spmMap, and that key maps to non-empty entries in both pageNameMap and pluginMap;
            // any miss returns with nothing sent.
            if(!UTMapContainer.spmMap.containsKey(splitRefercode)) {
                Log.d("Youku_Analytics_UT", "spmMap没命中前端传入的refercode,不上报ut数据,直接返回");
                return;
            } else {
                pageName = UTMapContainer.pageNameMap.get(splitRefercode);
                if(TextUtils.isEmpty(pageName)) {
                    Log.d("Youku_Analytics_UT", "ut控件埋点,页面名称为空,不发送数据,返回.");
                    return;
                }
                
                controlName = UTMapContainer.pluginMap.get(splitRefercode);
                if(TextUtils.isEmpty(controlName)) {
                    Log.d("Youku_Analytics_UT", "ut控件埋点,控件名称为空,不发送数据,返回.");
                    return;
                }
            }
            
            // 3.构建页面名称和控件名称
            UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
            
            //将refercode的参数转换成ut参数
            UtSdkTools.transferYoukuPageClickRefercodeAndExtend2UtArgs(referCode, nextEv, builder);
            
            //4.发送控件事件点击数据
            UtSdkTools.printUtControlData(pageName, controlName, nextEv, builder);
            // Sending comes before storing, so the last control args are built from the referCode
            // of the hit just sent and then become the next page's properties.
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            
            //存储ut回传参数
            UtSdkTools.setLastControlArgsMap(referCode);
            
            //设置下一个页面的参数
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(UtSdkTools.getLastControlArgsMap());
        } catch(Exception exception) {
            
        } catch(Error error) {
        }
    }

    /**
     * Same send-store-forward sequence as the referCode path, but page and control names come
     * directly from the caller and argsMap is converted with transferFromMap2Builder.
     */
    public static void utControlClick(String page, String control, HashMap<String, String> argsMap) {
        Log.d("Youku_Analytics_UT", "utControlClick");
        try {
            //1.参数设置
            if(TextUtils.isEmpty(page)) {
                Log.d("Youku_Analytics_UT", "ut控件埋点,页面名称为空,不发送数据,返回.");
                return;
            }
            
            // Both names must be non-empty; otherwise nothing is sent and the stored last control
            // args keep their previous value.
            if(TextUtils.isEmpty(control)) {
                Log.d("Youku_Analytics_UT", "ut控件埋点,控件名称为空,不发送数据,返回.");
                return;
            }
            // 2.构建控件名称
            UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, control);
            
            //3.将map里面的参数转换为utsdk接口需要的参数
            UtSdkTools.transferFromMap2Builder(argsMap, builder);
            
            //4.发送数据
            UtSdkTools.printUtControlData(page, control, null, builder);
            // The caller's argsMap itself, not the referCode, is stored next and forwarded as
            // next-page properties.
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            
            //5.存储ut回传参数
            UtSdkTools.setLastControlArgsMap(argsMap);
            
            //6.设置下一个页面的参数
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(UtSdkTools.getLastControlArgsMap());
        } catch(Exception exception) {
        } catch(Error error) {
        }
    }
    
    /**
     * 自定义事件埋点接口.
     * @param aPage  页面名称
     * @param aEventId
     * @param aArg1
     * @param aArg2
     * @param aArg3
     * @param aHitMap 其它参数
     */
    public static void utCustomEvent(String aPage, int aEventId, String aArg1, String aArg2, String aArg3, Map<String, String> aHitMap) {
        Log.d("Youku_Analytics_UT", "utCustomEvent");
        // No argument is checked here; the values go straight into UTOriginalCustomHitBuilder.
        // Unlike the click methods, this leaves the last control args and next-page properties
        // unchanged.
        try {
            UtSdkTools.printUtCustomData(aPage, aEventId, aArg1, aArg2, aArg3, aHitMap);
            UTOriginalCustomHitBuilder utOriginalCustomHitBuilder = new UTOriginalCustomHitBuilder(aPage, aEventId, aArg1, aArg2, aArg3, aHitMap);
            UTAnalytics.getInstance().getDefaultTracker().send(utOriginalCustomHitBuilder.build());
        } catch(Exception exception) {
        } catch(Error error) {
        }
    }
    
    /**
     * 进程结束时调用, 注销网络监听.
     * 
     * @param mContext
     * @param userID
     */
    public static void onKillProcess(Context mContext, String userID) {
        // Only unregisters the network receiver; mContext and userID are not used.
        unionOnClose();
    }

    /**
     * 统计sdk初始化.
     * 
     * @param appcontext
     * @param userAgent
     * @param pid
     *            渠道号
     * @param appName
     *            appname
     */
    public static void init(Context appcontext, String userAgent, String pid, String appName) {
        // userAgent is only logged. unionInit takes appname before pid, so the arguments are
        // reordered in the call below.
        Log.d("*********************\u521d\u59cb\u5316\u7edf\u8ba1sdk:*********************");
        Log.d("userAgent:" + userAgent);
        Log.d("pid:" + pid);
        Log.d("appName:" + appName);
        unionInit(appcontext, appName, pid);
    }
    
    /**
     * UT sdk初始化.
     *
     * @param application
     * @param context
     * @param isDebug
     * @param utAppkey
     * @param appChannelId
     * @param tudouPid
     */
    public static void initUTSDK(Application application, Context context, boolean isDebug, String utAppkey, String appChannelId, String tudouPid) {
       // Order matters: auto page tracking is turned off first, so pages reach UT only through
       // startSessionForUt. The application instance is set before the global properties. Any
       // failure is printed and logged, and the remaining steps are skipped; for example, a throw
       // in setAppApplicationInstance leaves pid, guid and rguid unset.
       try {
           //关闭页面自动埋点
           UTAnalytics.getInstance().turnOffAutoPageTrack();
           setAppApplicationInstance(application, context, isDebug, utAppkey, appChannelId);
           UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("pid", tudouPid);
           UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("guid", unionGetGuid(context));
           UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("rguid", unionGetRguid(context));
           if(isDebug) {
               openRealTimeValidation(context);
           }
        } catch(Exception exception) {
        	exception.printStackTrace();
            Log.d("initUTSDK().isUtEnabled().Exception:" + exception);
        } catch(Error error) {
        	error.printStackTrace();
        	Log.d("initUTSDK().isUtEnabled().Error:" + error);
        }
    }
   /**
    * The anonymous IUTApplication captures context, isDebug, appkey and channelId, which must be
    * final to be used inside it. The SDK calls its methods whenever it needs these values, so they
    * reflect the arguments of the latest initUTSDK call.
    */
   private static void setAppApplicationInstance(Application application, final Context context, final boolean isDebug,
           final String appkey, final String channelId) {
       Log.d("initUTSDK().context:" + context);
       UTAnalytics.getInstance().setAppApplicationInstance(application, new IUTApplication() {

           /**
            * 获取UT SDK里APP版本信息.
            * 
            * @return
            */
           @Override
           public String getUTAppVersion() {
               // The version is read through Tools on every call rather than cached.
               String getAppVersionName = Tools.getAppVersionName(context);
               Log.d("getUTAppVersion().getAppVersionName:" + getAppVersionName);
               return getAppVersionName;
           }

           /**
            * 获取UT Channel.
            * 
            * @return
            */
           @Override
           public String getUTChannel() {
               Log.d("getUTChannel.channelId:" + channelId);
               return channelId;
           }

           /**
            * 是否打开UT日志.
            * 
            * @return
            */
           @Override
           public boolean isUTLogEnable() {
               Log.d("isUTLogEnable:" + isDebug);
               // The same flag also decides whether initUTSDK turns on real-time validation.
               return isDebug;
           }

           /**
            * 获取UTrequest 验证对象.
            * 
            * @return
            */
           @Override
           public IUTRequestAuthentication getUTRequestAuthInstance() {
               Log.d("getUTRequestAuthInstance");
               String token = "";
               // The utAppkey given to initUTSDK is the key used for request authentication.
               return new UTSecurityThridRequestAuthentication(appkey, token);
           }

           @Override
           public boolean isAliyunOsSystem() {
               Log.d("isAliyunOsSystem");
               return false;
           }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                Log.d("getUTCrashCraughtListener");
                // No crash listener is supplied, and the next method returns true, which reports
                // the SDK's crash handler as disabled.
                return null;
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                Log.d("isUTCrashHandlerDisable");
                return true;
            }

       });
   }
    
    /**
     * Called only when isDebug is true. It builds a three-entry property map whose debug_key is
     * the device guid, so records uploaded in debug can be matched to this device.
     */
    private static void openRealTimeValidation(Context context) {
        // 打开实时调试日志
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("debug_api_url",
                "https://usertrack.example/upload_records_from_client");
        Log.d("Youku_Analytics_UT", "将guid赋值为debug_key:" + unionGetGuid(context));
        properties.put("debug_key", unionGetGuid(context));
        properties.put("debug_sampling_option", "true");
        UTTeamWork.getInstance().turnOnRealTimeDebug(properties);
    }
    
    /**
     * 用于设置vv统计的回传参数.
     * @param utVVTrackInterface   UtVVTrackInterface实现类
     */
    public static void onCreate(UtVVTrackInterface utVVTrackInterface) {
        // Copies five keys from the last control args into the vv object; any missing key is set
        // as null. The interface is not null-checked and no exception is caught, so a null
        // argument throws.
        Log.d("Youku_Analytics_UT", "onCreate接口,UtSdkTools.getLastControlArgsMap().get(\"spm-url\"):" + UtSdkTools.getLastControlArgsMap().get("spm-url"));
        utVVTrackInterface.setSpm_urlForVV(UtSdkTools.getLastControlArgsMap().get("spm-url"));
        utVVTrackInterface.setTrack_info_urlForVV(UtSdkTools.getLastControlArgsMap().get("track_info"));
        utVVTrackInterface.setScgid(UtSdkTools.getLastControlArgsMap().get("scg_id"));
        utVVTrackInterface.setScm(UtSdkTools.getLastControlArgsMap().get("scm"));
        utVVTrackInterface.setUtParamUrl(UtSdkTools.getLastControlArgsMap().get("utparam-url"));
    }
    
    public static void onResume(UtVVTrackInterface utVVTrackInterface, Object aPageObject) {
        Log.d("Youku_Analytics_UT", "onResume接口");
        // The page's vvlink is copied only when the page has one and the vv object has none, so an
        // existing vvlink on the vv object is never overwritten here.
        Map<String, String> currentPageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(aPageObject);
        if(currentPageProperties != null && !TextUtils.isEmpty(currentPageProperties.get("vvlink"))) {
            //vv对象的vvlink为空时, 取页面的vvlink
            if(TextUtils.isEmpty(utVVTrackInterface.getVvlink())){
                Log.d("Youku_Analytics_UT", "currentPageProperties.get(\"vvlink\"):" + currentPageProperties.get("vvlink"));
                utVVTrackInterface.setVvlink(currentPageProperties.get("vvlink"));
            }
        }
    }
    
    public static void onPlay(UtVVTrackInterface utVVTrackInterface, boolean isAutoPlay) {
        // The vv object's current vvlink is written into the pre-last control args map, and that
        // map is given to the interface before the manual-play branch runs.
        Log.d("Youku_Analytics_UT", "onPlay接口,isAuto:" + isAutoPlay);
        //设置vv对象的vvlink
        UtSdkTools.getPreLastControlArgsMap().put("vvlink", utVVTrackInterface.getVvlink());
        utVVTrackInterface.setLastControlArgsMap(UtSdkTools.getPreLastControlArgsMap());
        // Auto play keeps the vv fields set earlier by onCreate and onResume. Manual play
        // refreshes them from the latest control args and clears vvlink. Example: vvlink set in
        // onResume with isAutoPlay false ends in the pre-last map, while the interface's own
        // vvlink becomes "".
        if(!isAutoPlay) {
            //ut回传参数
            Log.d("Youku_Analytics_UT", "onPlay接口,UtSdkTools.getLastControlArgsMap().get(\"spm-url\"):" + UtSdkTools.getLastControlArgsMap().get("spm-url"));
            utVVTrackInterface.setSpm_urlForVV(UtSdkTools.getLastControlArgsMap().get("spm-url"));
            utVVTrackInterface.setVvlink("");
            utVVTrackInterface.setTrack_info_urlForVV(UtSdkTools.getLastControlArgsMap().get("track_info"));
            utVVTrackInterface.setScgid(UtSdkTools.getLastControlArgsMap().get("scg_id"));
            utVVTrackInterface.setScm(UtSdkTools.getLastControlArgsMap().get("scm"));
            utVVTrackInterface.setUtParamUrl(UtSdkTools.getLastControlArgsMap().get("utparam-url"));
        }
    }
    
    /**
     * All six vv fields are reset to empty strings rather than null, including vvlink.
     */
    public static void onDestroy(UtVVTrackInterface utVVTrackInterface) {
        Log.d("Youku_Analytics_UT","onDestroy接口");
        utVVTrackInterface.setSpm_urlForVV("");
        utVVTrackInterface.setVvlink("");
        utVVTrackInterface.setTrack_info_urlForVV("");
        utVVTrackInterface.setScgid("");
        utVVTrackInterface.setScm("");
        utVVTrackInterface.setUtParamUrl("");
    }
    
    /**
     * 将pageProperties合并到当前页面的vvlink中, 并设置给下一个页面.
     * 
     * @param aPageObject
     * @param pageProperties
     */
    public static void addVvlink(Object aPageObject, HashMap<String, String> pageProperties) {
        // Merges into the next page, not the current one. Example: current vvlink
        // {"a":"1","b":"2"} and pageProperties {"b":"3"} give {"a":"1","b":"3"}, which is both
        // forwarded and stored with setVvlink. With no current vvlink, pageProperties alone are
        // used. A null pageProperties with an existing vvlink throws in putAll, and the catch ends
        // the call with nothing updated.
        Log.d("Youku_Analytics_UT", "addVvlink接口");
        try {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            
            Map<String, String> currentPageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(aPageObject);
            
            String currentJsonVVlink;
            if((currentPageProperties != null) && (!TextUtils.isEmpty(currentPageProperties.get("vvlink")))) {
                currentJsonVVlink = currentPageProperties.get("vvlink");
                Map<String, String> currentVvlinkMap = Tools.convertJsonToMap(currentJsonVVlink);
                currentVvlinkMap.putAll(pageProperties);
                hashMap.put("vvlink", Tools.convertMapToJsonStr(currentVvlinkMap));
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(hashMap);
                //记录vvlink
                UtSdkTools.setVvlink(Tools.convertMapToJsonStr(currentVvlinkMap));
            } else {
                hashMap.put("vvlink", Tools.convertMapToJsonStr(pageProperties));
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(hashMap);
                //记录vvlink
                UtSdkTools.setVvlink(Tools.convertMapToJsonStr(pageProperties));
            }
        } catch(Exception exception) {
        } catch(Error error) {
        }
    }
    
    /**
     * Carries the current page's vvlink unchanged to the next page and records it. If the page has
     * none, the next-page properties and the stored vvlink are left as they were.
     */
    public static void continueVVlink(Object aPageObject) {
        Log.d("Youku_Analytics_UT", "continuePageProperties接口");
        try {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            Map<String, String> currentPageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(aPageObject);
            if((currentPageProperties != null) && (!TextUtils.isEmpty(currentPageProperties.get("vvlink")))) {
                hashMap.put("vvlink", currentPageProperties.get("vvlink"));
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(hashMap);
                UtSdkTools.setVvlink(currentPageProperties.get("vvlink"));
            }
        } catch(Exception exception) {
        } catch(Error error) {
        }
    }
    
    /**
     * 用pageProperties替换当前页面的vvlink.
     * 
     * @param aPageObject
     * @param pageProperties
     */
    public static void updateVVlink(Object aPageObject, HashMap<String, String> pageProperties) {
        // Unlike addVvlink, this writes to the current page through updatePageProperties and does
        // not call UtSdkTools.setVvlink.
        Log.d("Youku_Analytics_UT", "updateVVlink接口");
        try {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("vvlink", Tools.convertMapToJsonStr(pageProperties));
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(aPageObject, hashMap);
        } catch(Exception exception) {
        } catch(Error error) {
        }
    }
    
    /**
     * 清除当前页面的vvlink.
     * @param aPageObject
     */
    public static void clearVVlink(Object aPageObject) {
        // The key is removed from the map returned by the tracker, and that map is written back to
        // the page; the vvlink stored in UtSdkTools is not cleared.
        Log.d("Youku_Analytics_UT", "clearVVlink接口");
        try {
            Map<String, String> currentPageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(aPageObject);
            if((currentPageProperties != null) && (!TextUtils.isEmpty(currentPageProperties.get("vvlink")))) {
                currentPageProperties.remove("vvlink");
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(aPageObject, currentPageProperties);
            }
        } catch(Exception exception) {
        } catch(Error error) {
        }
    }
    
    /**
     * <pre>
     * 用于h5页面跳转设置spm和h5url
     * 注意，如果targetUrl中不包含spm参数，则不设置任何参数
     * </pre>
     * @param targetUrl 目标地址
     * @param h5url     源地址
     */
    public static void updateH5Args(String targetUrl, String h5url) {
        // An empty target logs an error and returns before any parsing.
        if (TextUtils.isEmpty(targetUrl)) {
            Log.e("updateH5Args");
            return;
        }

        try {
            Uri uri = Uri.parse(targetUrl);
            String spm = uri.getQueryParameter("spm");
            // Example: a target URL whose query holds spm=a.b.c gives
            // {"spm":"a.b.c","track_info":"{\"h5url\":...}"}, which is stored as the last control
            // args and forwarded to the next page. Without spm, nothing is stored or sent.
            if (!TextUtils.isEmpty(spm)) {
                Map<String, String> trackInfoMap = new HashMap<String, String>(1);
                trackInfoMap.put("h5url", h5url);

                HashMap<String, String> params = new HashMap<String, String>(2);
                params.put("spm", spm);
                params.put("track_info", new JSONObject(trackInfoMap).toString());

                UtSdkTools.setLastControlArgsMap(params);

                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(UtSdkTools.getLastControlArgsMap());
            }
        } catch (Exception e) {
            Log.e("getQueryParameter error");
            e.printStackTrace();
        }
    }
}
