/*
 * Maps Android runtime permission names to user-facing rationale text and builds one explanation
 * message for a group of requested permissions. A static table is filled once when the class
 * loads, and nothing in the class changes it afterwards. getRationale looks up each requested
 * name, keeps the distinct non-null texts and joins them with blank lines. If nothing matched, it
 * returns a fallback.
 */
package com.youku.garbeto.baselib.runtimepermission;

import android.Manifest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PermissionRationale {
    /**
     * A null value marks a permission with no rationale. Lookup treats it the same as a name that
     * is missing from the map, so neither adds text. Many entries share an identical string.
     */
    private static HashMap<String, String> permissionsRationaleMap = new HashMap<String, String>();

    static {
        permissionsRationaleMap.put(Manifest.permission.WRITE_CONTACTS, null);
        permissionsRationaleMap.put(Manifest.permission.GET_ACCOUNTS, null);
        permissionsRationaleMap.put(Manifest.permission.READ_CONTACTS, null);
        permissionsRationaleMap.put(Manifest.permission.READ_CALL_LOG, "为了正常识别手机设备、运营商网络和本机手机号，进行手机认证，保证账号安全，请您允许“优来播教师版”获取电话权限。");
        permissionsRationaleMap.put(Manifest.permission.READ_PHONE_STATE, "为了方便接入电话后控制直播状态，需要您同意“优来播教师版”访问电话状态。");
        permissionsRationaleMap.put(Manifest.permission.CALL_PHONE, "为了正常识别手机设备、运营商网络和本机手机号，进行手机认证，保证账号安全，请您允许“优来播教师版”获取电话权限。");
        permissionsRationaleMap.put(Manifest.permission.WRITE_CALL_LOG, "为了正常识别手机设备、运营商网络和本机手机号，进行手机认证，保证账号安全，请您允许“优来播教师版”获取电话权限。");
        permissionsRationaleMap.put(Manifest.permission.USE_SIP, "为了正常识别手机设备、运营商网络和本机手机号，进行手机认证，保证账号安全，请您允许“优来播教师版”获取电话权限。");
        permissionsRationaleMap.put(Manifest.permission.PROCESS_OUTGOING_CALLS, "为了方便接入电话后控制直播状态，需要您同意“优来播教师版”程序监视，修改或放弃播出电话");
        permissionsRationaleMap.put(Manifest.permission.ADD_VOICEMAIL, "为了正常识别手机设备、运营商网络和本机手机号，进行手机认证，保证账号安全，请您允许“优来播教师版”获取电话权限。");
        permissionsRationaleMap.put(Manifest.permission.READ_CALENDAR, "为了实现正常预约直播或节目播出，并提醒您，请您允许“优来播教师版”获取日历权限。");
        permissionsRationaleMap.put(Manifest.permission.WRITE_CALENDAR, "为了实现正常预约直播或节目播出，并提醒您，请您允许“优来播教师版”获取日历权限。");
        permissionsRationaleMap.put(Manifest.permission.CAMERA, "为了确保您能您扫码登录“优来播教师版”，拍摄您的影像和视频，顺利发起直播，需要您同意“优来播教师版”开启相机权限。");
        permissionsRationaleMap.put(Manifest.permission.ACCESS_FINE_LOCATION, "为了便于您搜索或获得您所在地周边相关的直播、上传的短视频、主播等推荐信息，需要您同意“优来播教师版”开启地理位置权限。");
        permissionsRationaleMap.put(Manifest.permission.ACCESS_COARSE_LOCATION, "为了便于您搜索或获得您所在地周边相关的直播、上传的短视频、主播等推荐信息，需要您同意“优来播教师版”开启地理位置权限。");
        permissionsRationaleMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, "为了确保礼物图片、礼物特效等可正常展示同时为了节省手机内存，会将程序写入外部存储，需要您同意“优来播教师版”允许程序读取写入外部存储。");
        permissionsRationaleMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, null);
        permissionsRationaleMap.put(Manifest.permission.RECORD_AUDIO, "为了确保您顺利的发起直播，需要您同意“优来播教师版” 获取您麦克风权限。");
        permissionsRationaleMap.put(Manifest.permission.READ_SMS, null);
        permissionsRationaleMap.put(Manifest.permission.RECEIVE_WAP_PUSH, null);
        permissionsRationaleMap.put(Manifest.permission.RECEIVE_MMS, null);
        permissionsRationaleMap.put(Manifest.permission.RECEIVE_SMS, null);
        permissionsRationaleMap.put(Manifest.permission.SEND_SMS, null);
        // Given as a literal name, it is matched by exact string equality like the constants.
        permissionsRationaleMap.put("android.permission.READ_CELL_BROADCASTS", null);
        permissionsRationaleMap.put(Manifest.permission.BODY_SENSORS, null);
    }

    public static String getRationale(String[] permissions) {
        // Delegates with a fixed fallback message, so callers always get non-null text.
        return getRationale(permissions, "缺少用户权限");
    }

    public static String getRationale(String[] permissions, String defaultValue) {
        StringBuilder rationaleBuilder = new StringBuilder();
        // The HashSet merges shared texts: requesting READ_CALL_LOG and CALL_PHONE yields their
        // common string once. Its iteration order is unspecified, so the paragraphs need not
        // follow the input order.
        Set<String> rationaleList = new HashSet<String>();
        // A null array throws NullPointerException here, while null elements are skipped below.
        for (String permission : permissions) {
            if (permission == null) continue;
            String rationale = permissionsRationaleMap.get(permission);
            if (rationale != null) {
                rationaleList.add(rationale);
            }
        }
        if (rationaleList.size() > 0) {
            Iterator<String> iterator = rationaleList.iterator();
            // The first text goes in without a separator, so three texts become text1, blank line,
            // text2, blank line, text3.
            rationaleBuilder.append(iterator.next());
            while (iterator.hasNext()) {
                rationaleBuilder.append("\n\n")
                                .append(iterator.next());
            }
        }
        // The builder is empty for an empty array or when only rationale-less names are given,
        // such as READ_SMS alone. In that case defaultValue is returned as passed, even if it is
        // null.
        if (rationaleBuilder.length() == 0) {
            return defaultValue;
        }
        return rationaleBuilder.toString();
    }
}
