/*
 * Plain event classes for app-wide messages: requests to open a protocol link, in-app page jumps,
 * foreground and background switches, and call ring state. Every constructor of the two protocol
 * events chains down to its two-argument form. Context and protocol are therefore set first, and
 * the other public fields keep their defaults unless that constructor sets them. The state and
 * ring events are immutable and expose their value through a getter.
 */
package com.youku.laifeng.baselib.event;

import android.content.Context;
import android.os.Bundle;

import com.youku.laifeng.baselib.support.model.LinkInfoModel;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用级事件：lf:// 协议跳转请求、前后台切换、视频通话。
 */
public class AppEvents {

    /**
     * 请求按协议地址跳转（lf://、http(s):// 等），由协议管理器订阅并打开对应页面。
     */
    public static class AppProtocolEvent {
        public Context context;
        public String protocol;
        /**
         * Stays -1 unless the int constructor is used; likewise tabType stays 1 unless a tab-list
         * constructor sets it, and outArgs stays an empty string unless the six-argument
         * constructor sets it.
         */
        public int fromType = -1;
        public boolean needKnowResult;
        public ArrayList<RecommendRoomInfo> tabList;
        public int tabType = 1;
        public String outArgs = "";
        public HashMap<String, String> param;
        public LinkInfoModel linkInfoModel;
        public boolean isEmptyRoom;

        public AppProtocolEvent(Context context, String protocol) {
            this.context = context;
            this.protocol = protocol;
        }

        public AppProtocolEvent(Context context, String protocol, LinkInfoModel linkInfoModel) {
            this(context, protocol);
            this.linkInfoModel = linkInfoModel;
        }

        public AppProtocolEvent(Context context, String protocol, Map<String, String> param) {
            this(context, protocol);
            if (param != null) {
                // Copied into a new HashMap, so later changes to the caller's map do not reach the
                // event; a null map leaves param null.
                this.param = new HashMap<String, String>(param);
            }
        }

        public AppProtocolEvent(Context context, String protocol, int fromType) {
            this(context, protocol);
            this.fromType = fromType;
        }

        public AppProtocolEvent(Context context, String protocol, boolean needKnowResult) {
            this(context, protocol);
            this.needKnowResult = needKnowResult;
        }

        public AppProtocolEvent(Context context, String protocol, ArrayList<RecommendRoomInfo> tabList, int tabType) {
            this(context, protocol);
            // The list is kept by reference, not copied.
            this.tabList = tabList;
            this.tabType = tabType;
        }

        public AppProtocolEvent(Context context, String protocol, ArrayList<RecommendRoomInfo> tabList, int tabType,
                                String outArgs, HashMap<String, String> param) {
            this(context, protocol, tabList, tabType);
            // Unlike the Map constructor, this one keeps the caller's HashMap itself without
            // copying. A null outArgs passed here replaces the empty-string default.
            this.outArgs = outArgs;
            this.param = param;
        }
    }

    /**
     * 应用内部页面跳转请求（lf://webview、lf://weex 等），params 为页面参数，bundle 为附加数据。
     */
    public static class AppInnerProtocolEvent {
        public Context context;
        public String protocol;
        public Map<String, String> params;
        public Bundle bundle;

        public AppInnerProtocolEvent(Context context, String protocol) {
            this.context = context;
            this.protocol = protocol;
        }

        public AppInnerProtocolEvent(Context context, String protocol, Map<String, String> params) {
            this(context, protocol);
            // Stored by reference, so the receiver sees any later change the caller makes to the
            // map.
            this.params = params;
        }

        public AppInnerProtocolEvent(Context context, String protocol, Bundle bundle) {
            this(context, protocol);
            this.bundle = bundle;
        }
    }

    /**
     * 应用前后台切换。
     */
    public static class AppForeBackStateChange {
        public enum EnumForeBackState {
            Fore, Back
        }

        /**
         * Final and set once in the constructor, so a posted state event cannot change afterwards.
         */
        private final EnumForeBackState state;

        public AppForeBackStateChange(EnumForeBackState state) {
            this.state = state;
        }

        public EnumForeBackState getState() {
            return state;
        }
    }

    /**
     * 系统来电/视频通话状态：ring 为 true 表示正在响铃或通话中。
     */
    public static class FaceTimeCallEvent {
        private final boolean ring;

        public FaceTimeCallEvent(boolean ring) {
            this.ring = ring;
        }

        public boolean isRing() {
            return ring;
        }
    }
}
