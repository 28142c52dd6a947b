package com.youku.laifeng.lib.diff.service.mobclick;

import android.content.Context;
import java.util.List;
import java.util.Map;
import javax.microedition.khronos.opengles.GL10;

/**
 * An analytics agent contract. It covers configuration setters for location, latency window,
 * encryption, crash catching, wrapper, secret, device check, GL context, duration tracking and
 * debug mode. It also covers page timing through onPageStart and onPageEnd, activity timing
 * through onPause and onResume, error reports from text or a Throwable, five event overloads, a
 * kill-process hook, and profile sign-in and sign-off.
 */
public interface IMobclickAgent {
    void setLocation(double latitude, double longitude);
    void setLatencyWindow(long s);
    void enableEncrypt(boolean enabled);
    void setCatchUncaughtExceptions(boolean enabled);
    void setWrapper(String wrapperType, String wrapperVersion);
    void setSecret(Context context, String key);
    void onPageStart(String viewPageName);
    void onPageEnd(String viewPageName);
    void setCheckDevice(boolean checkDevice);
    void setOpenGLContext(GL10 gl);
    void openActivityDurationTrack(boolean bool);
    void setDebugMode(boolean bool);
    void onPause(Context context);
    void onResume(Context context);
    void reportError(Context context, String error);
    void reportError(Context context, Throwable error);
    void onEvent(Context context, List<String> laccEventIds, int minute, String lableIds);
    void onEvent(Context context, String eventId);
    void onEvent(Context context, String eventID, String label);
    void onEvent(Context context, String eventId, Map<String, String> map);
    void onEventValue(Context context, String eventID, Map<String, String> map, int du);
    void onKillProcess(Context context);
    void onProfileSignIn(String UserID);
    void onProfileSignIn(String provider, String UserID);
    void onProfileSignOff();
}
