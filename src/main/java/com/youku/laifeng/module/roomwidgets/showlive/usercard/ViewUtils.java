/*
 * Static helpers for screen size, for finding the Activity behind a Context, for the requested
 * orientation and for system-UI full-screen flags. The two size getters share one cache of the
 * short and long screen sides, which the first getter to run fills and which is never refreshed
 * afterwards. The orientation and full-screen helpers do nothing when given a null activity.
 */
package com.youku.laifeng.module.roomwidgets.showlive.usercard;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

public class ViewUtils {
	private static int sScreenWidth = -1;
	private static int sScreenHeight = -1;

	/**
	 * Returns the shorter display side. The first call also fills sScreenHeight, so a later
	 * getScreenHeight reads the cache without touching resources.
	 */
	public static int getScreenWidth(Context ctx){
		if(sScreenWidth < 0){
			Resources res = ctx.getResources();

			sScreenWidth = Math.min(res.getDisplayMetrics().widthPixels, res.getDisplayMetrics().heightPixels);
			sScreenHeight = Math.max(res.getDisplayMetrics().widthPixels, res.getDisplayMetrics().heightPixels);
			// Width is stored as the shorter side and height as the longer side, so a 1080x1920
			// screen gives 1080/1920 whichever orientation it is first read in.
			sScreenWidth = (sScreenHeight > sScreenWidth ? sScreenWidth : sScreenHeight);
		}
		return sScreenWidth;
	}

	/**
	 * Returns the longer side, so a 1080x1920 display gives 1920 in both orientations.
	 */
	public static int getScreenHeight(Context ctx){
		if(sScreenHeight < 0){
			Resources res = ctx.getResources();

			sScreenWidth = Math.min(res.getDisplayMetrics().widthPixels, res.getDisplayMetrics().heightPixels);
			sScreenHeight = Math.max(res.getDisplayMetrics().widthPixels, res.getDisplayMetrics().heightPixels);
			sScreenWidth = (sScreenHeight > sScreenWidth ? sScreenWidth : sScreenHeight);
		}
		return sScreenHeight;
	}

	/**
	 * Walks down the chain of ContextWrapper base contexts until it reaches an Activity. A wrapper
	 * around a wrapper around an Activity takes two recursive steps, and a chain that ends in a
	 * context that is not a wrapper returns null.
	 */
	public static Activity getActivity(Context context) {  
        if (context == null) {  
            return null;  
        } else if (context instanceof ContextWrapper) {  
            if (context instanceof Activity) {  
                return (Activity) context;  
            } else {  
                ContextWrapper contextWrapper = (ContextWrapper) context;  
                return getActivity(contextWrapper.getBaseContext());  
            }  
        }  
  
        return null;  
    }

	public static void forceActivityOrientationPortrait(Activity activity){
		if(activity != null){
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public static void forceActivityOrientationLandscape(Activity activity){
		if(activity != null){
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	public static void forceActivityOrientationSensor(Activity activity){
		if(activity != null){
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	public static void forceActivityOrientationSensorLandscape(Activity activity){
		if(activity != null){
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}

	public static void setFullScreen(Activity activity){
		if(activity != null){
			View decorView = activity.getWindow().getDecorView();
			int uiOptions = 0;
			// API 16 to 18 get plain hide-navigation and full-screen flags. API 21 and up is
			// tested before KitKat, so it gets the immersive sticky layout flags. API 19 and 20
			// get immersive sticky with low profile, and below API 16 nothing is set.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
				if (decorView != null) {
					decorView.setSystemUiVisibility(uiOptions);
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
				uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
				decorView.setSystemUiVisibility(uiOptions);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;// 遮buttonbar的关键选项
				uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
				uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
				uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
				if (decorView != null) {
					decorView.setSystemUiVisibility(uiOptions);
				}
			}
		}
	}

	public static void setNotFullScreen(Activity activity){
		if(activity != null){
			View decorView = activity.getWindow().getDecorView();
			if (decorView != null) {
				// Passing SYSTEM_UI_FLAG_VISIBLE, which is 0, clears every flag that setFullScreen
				// set, whichever branch it took.
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		}
	}
}
