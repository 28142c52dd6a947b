/*
 * Stores string values in one private SharedPreferences file and reads them back. Tools uses it as
 * a cache so that each device identifier is fetched from the system only until a value is saved.
 */
package com.youku.analytics.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class StorageTools {

	private static final String ANALYTICS_AGENT_HEADER = "analytics_agent_header_";
	
	/**
	 * 存储协议头到xml文件.
	 *
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void savePreference(Context context, String key, String value) {
		if (context != null){
		    SharedPreferences preferences = context.getSharedPreferences(StorageTools.ANALYTICS_AGENT_HEADER, Context.MODE_PRIVATE);
		    Editor editor = preferences.edit();
		    editor.putString(key, value);
		    editor.commit();
		}
	}
	
	/**
	 * 从xml文件获取协议头中的值.
	 *
	 * @param context
	 * @param key 协议头中的key
	 * @return 协议头中的value
	 */
	public static String getHeaderPreference(Context context, String key){
		if (context == null)
			return "";
	    // Absent keys read as the empty string, so callers treat "" as not yet cached.
	    return context.getSharedPreferences(StorageTools.ANALYTICS_AGENT_HEADER, Context.MODE_PRIVATE).getString(key, "");
	}
}
