/*
 * Satisfies the analytics-agent contract from the shared library with methods that all have empty
 * bodies, so every tracking, session, error-report, page and profile call made through
 * IMobclickAgent returns at once and records nothing. Callers can invoke these hooks in any order,
 * or not at all, because no state is kept between calls and no argument is read, so null contexts
 * or strings pass through without effect.
 */
package com.youku.youkulive.application.diff.service.impl.mobclick;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.mobclick.IMobclickAgent;

import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds no fields, so a single instance can serve any number of callers.
 */
public class IMobclickAgentImpl implements IMobclickAgent {
    @Override
    public void setLocation(double latitude, double longitude) {
    }

    @Override
    public void setLatencyWindow(long s) {
    }

    @Override
    public void enableEncrypt(boolean enabled) {
    }

    @Override
    public void setCatchUncaughtExceptions(boolean enabled) {
    }

    @Override
    public void setWrapper(String wrapperType, String wrapperVersion) {
    }


    @Override
    public void setSecret(Context context, String key) {
    }


    @Override
    public void onPageStart(String viewPageName) {
    }

    @Override
    public void onPageEnd(String viewPageName) {
    }

    @Override
    public void setCheckDevice(boolean checkDevice) {
    }

    @Override
    public void setOpenGLContext(GL10 gl) {
    }

    @Override
    public void openActivityDurationTrack(boolean bool) {
    }

    @Override
    public void setDebugMode(boolean bool) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onResume(Context context) {
    }



    /**
     * Both reportError overloads drop the error text or Throwable they are given, so errors passed
     * here are not forwarded anywhere by this class.
     */
    @Override
    public void reportError(Context context, String error) {
    }

    @Override
    public void reportError(Context context, Throwable error) {
    }


    /**
     * The event list, minute and label arguments are all ignored, so an empty or null list is
     * accepted.
     */
    @Override
    public void onEvent(Context context, List<String> laccEventIds, int minute, String lableIds) {
    }

    @Override
    public void onEvent(Context context, String eventId) {
    }

    @Override
    public void onEvent(Context context, String eventID, String label) {
    }

    @Override
    public void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    @Override
    public void onEventValue(Context context, String eventID, Map<String, String> map, int du) {
    }

    @Override
    public void onKillProcess(Context context) {
    }

    @Override
    public void onProfileSignIn(String UserID) {
    }

    @Override
    public void onProfileSignIn(String provider, String UserID) {
    }

    @Override
    public void onProfileSignOff() {
    }
}
