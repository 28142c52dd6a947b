/*
 * Gathers app, screen, network, carrier and device-identifier values for analytics and copies them
 * into static fields of Device. Most identifier getters first read a value cached through
 * StorageTools. Otherwise they query an Android system service after a permission check, save any
 * non-empty result, and return the empty string on failure. GUID and GDID are hashes of the MAC
 * address and IMEI as read when they are first computed. setContext must be called before
 * registerConnectionChangeReceiver, whose receiver recomputes the network and operator fields when
 * connectivity changes.
 */
package com.youku.analytics.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ut.device.UTDevice;
import com.youku.analytics.data.Device;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {

	/**
	 * 当前上下文.
	 */
	private static Context mContext;
	
	/**
	 * 网络变化广播接收器.
	 */
	private static ConnectionChangeReceiver mConnectionChangeReceiver;
	
	/**
	 * 配置上下文信息.
	 * @param context 配置的上下文
	 **/
    public static void setContext(Context context){
    	// Must run before registerConnectionChangeReceiver, which reads this context through
    	// getContext; the reference is held in a static field.
    	mContext = context;	
    }
    
    /***
     * 获取上下文的接口.
     * @return  mContext 当前上下文。
     **/
    public static Context getContext(){
		// Returns null, after logging, when setContext has not been called;
		// unregisterConnectionChangeReceiver checks for that null, while
		// registerConnectionChangeReceiver lets the resulting exception fall into its catch.
		Context context = null;

		if (mContext != null)
			context =mContext;
		else
			Log.e("getContext返回结果为空");

		return context;
    }
    
    /**
	 * 调用系统的api获取app当前版本表示名称versionName
	 * @Context context 上下文
	 * */
	public static String getAppVersionName(Context context)
	{
		// Starts as the empty string, so any lookup failure, including a null context, yields ""
		// instead of propagating; Error is caught as well as Exception.
		String version ="";
		try{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		}catch(Exception e){
			Log.e("getAppVersionName exception");
		}catch(Error e){
			Log.e("getAppVersionName error");
		}
		return version;
	}
	
	/**
	 * 获取app的显示名称.
	 * @param context
	 * @return app的显示名称
	 */
	public static String getDisplayName(Context context)
	{
		String displayName ="";
		try{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			
			// The label comes from this package's application info; if that info is missing, the
			// name stays empty.
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			if(applicationInfo != null){
				displayName = applicationInfo.loadLabel(context.getPackageManager()).toString();
			}
		}catch(Exception e){
			Log.e("getDisplayName exception");
		}catch(Error e){
			Log.e("getDisplayName error");
		}
		return displayName;
	}
	
	/**
	 * 检测权限.
	 * @param context
	 * @param permission
	 * @return true 如果有权限 false 如果没有权限
	 */
	public static boolean checkPermission(Context context, String permission)
	{
		// Defaults to false, so an exception such as one from a null context reports the
		// permission as absent.
		boolean result = false;
		try{
			if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				Log.e("no permission");
			}else{
				result = true;
			}
		}catch(Exception e){
			Log.e("checkPermission exception");
		}catch(Error e){
			Log.e("checkPermission error");
		}
		return result;
	}
	
    public static boolean checkPermissionM(Context context, String permission) {
        // From API 23 the support-library self-permission check is used; older releases delegate
        // to checkPermission.
        if (Build.VERSION.SDK_INT >= 23) {
            if (PackageManager.PERMISSION_GRANTED
                    == ContextCompat.checkSelfPermission(context, permission)) {
                return true;
            }
        } else {
            return checkPermission(context, permission);
        }
        return false;
    }
	
	/**
	 * 调用系统api获取Mac地址.
	 * @param context
	 * @return Mac地址
	 */
	public static String getMacAddress(Context context){
		// A cached address wins. Only a non-empty address read from the Wi-Fi connection info is
		// saved, so later calls keep querying the system until one is found. Without
		// ACCESS_WIFI_STATE, or with no connection info, the empty cached value is returned.
		String macAddress = StorageTools.getHeaderPreference(context, "mac_address");  
		if (TextUtils.isEmpty(macAddress)){
			try{
				WifiManager wm = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				
				if (checkPermission(context, "android.permission.ACCESS_WIFI_STATE")){
					WifiInfo wi = wm == null ? null : wm.getConnectionInfo();
					if(wi != null) {
						macAddress = wi.getMacAddress();
						if (macAddress != null && macAddress.length() > 0){
							StorageTools.savePreference(context, "mac_address", macAddress);
						}
						else{
							Log.e("获取到的mac address为null.");
							macAddress = "";
						}
					}
				}else{
					Log.e("Could not get mac address.[no permission android.permission.ACCESS_WIFI_STATE");
				}
			}catch(Exception e){
				Log.e("getMacAddress exception");
			}catch(Error e){
				Log.e("getMacAddress error");
			}
		}
		return macAddress;
	}
	
	/**
	 * 获取手机的运营商信息和运营商标识.
	 * @Context context 上下文
	 * @return 运营商信息和标识
	 */
	public static String getOperator(Context context)
	{
		try{
			// Builds name_code: for example, name "Carrier" with code "12345" gives
			// "Carrier_12345", and a missing code gives "Carrier_". The result is then
			// URL-encoded.
			StringBuilder operator = new StringBuilder();
			if (!checkPermissionM(context, "android.permission.READ_PHONE_STATE"))
				return "";			
			
			TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String operatorName = telManager.getSimOperatorName();
			// The SIM operator name is preferred and the network operator name is the fallback; if
			// both are empty the method returns "" and no code is appended.
			if (!TextUtils.isEmpty(operatorName)){
				operator.append(operatorName);
			}
			else {
				operatorName = telManager.getNetworkOperatorName();
				
				if (TextUtils.isEmpty(operatorName))
					return "";
				
				operator.append(operatorName);
			}
					
			operator.append("_");
			String operatorCode = telManager.getSimOperator();
			if (!TextUtils.isEmpty(operatorCode)){
				operator.append(operatorCode);
			}

			if (operator.length() > 1)
				return URLEncoder(operator.toString());
			else
				return "";
		}catch(Exception e){
			Log.e("getOperator exception");
		}catch(Error e){
			Log.e("getOperator error");
		}
		
		return "";
	}
	
	
	/**
	 * 获取当前网络类型.
	 * @Context context 上下文.
	 * @return 当前网络类型
	 */
	public static String getNetworkType(Context context) 
	{
		try{
			ConnectivityManager m = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 

			// No active network gives "". Wi-Fi gives "WIFI". Mobile gives the telephony network
			// type as a decimal string, or "" without READ_PHONE_STATE. Any other connection type
			// gives "OTHER".
			NetworkInfo n = m.getActiveNetworkInfo();

			if (n == null)
				return "";
			
			int type = n.getType();

			if (type == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			}

			if (type == ConnectivityManager.TYPE_MOBILE) 
			{   
				if (!checkPermissionM(context, "android.permission.READ_PHONE_STATE"))
					return "";
				
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				int subnetworktype = tm.getNetworkType();
				
				return String.valueOf(subnetworktype);
			}	

			return "OTHER";
		}catch(Exception e){
			Log.e("getNetworkType exception");
		}catch(Error e){
			Log.e("getNetworkType error");
		}

		return "";
	}
	
	
	/**
	 * URLEncoder的接口.
	 * @param url 需要URLEncoder的字符串.
	 * @return 如果URLEncoder成功返回URLEncoder后的字符串.其他情况返回""
	 */
	public static String URLEncoder(String url){
		// Null and empty input both give "". Otherwise the text is form-encoded as UTF-8, so "a
		// b&c" becomes "a+b%26c"; an encoding failure also yields "".
		if (url == null || url.length() == 0)
			return "";
		
		String urlEncode = "";
		try{
			urlEncode = java.net.URLEncoder.encode(url, "UTF-8");
		}catch(Exception e){
			Log.e("URLEncoder exception");
		}catch(Error e){
			Log.e("URLEncoder error");
		}
		
		return urlEncode != null ? urlEncode : "";
	}
	
	/**
	 * 获取产商化的deviceid
	 *
	 * @param context
	 * @return deviceid
	 */
	public static String getAndroidId(Context context) {
		try{
			// A cached value is returned when present; a fresh ANDROID_ID is cached only when
			// non-empty, and "" is returned otherwise.
			String androidId = StorageTools.getHeaderPreference(context, "android_id");  
			if (androidId != null && androidId.length() > 0) {
				return androidId;				
			}
			else {
				androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
				
				if (androidId != null && androidId.length() > 0) {
					StorageTools.savePreference(context, "android_id", androidId);
					return androidId;
				}
			}
		}catch(Exception e){
			Log.e("getAndroidId exception");
		}catch(Error e){
			Log.e("getAndroidId error");
		}

		return "";
	}
	
	/**
	 * 获取屏幕的高.
	 * @param context
	 * @return 屏幕的高.
	 */
	public static int getScreenHeight(Context context)
	{
		int h = 0;
		try{
			// Reads the height from the resources' display metrics; 0 is returned if that lookup
			// throws.
			DisplayMetrics display = context.getResources().getDisplayMetrics();
			
			h = display.heightPixels;
		}catch(Exception e){
			Log.e("getScreenHeight exception");
		}catch(Error e){
			Log.e("getScreenHeight error");
		}
		return h;
	}
	
	/**
	 * 获取屏幕的宽.
	 * @param context
	 * @return 屏幕的宽.
	 */
	public static int getScreenWidth(Context context)
	{
		int w = 0;
		try{
			// Same approach as getScreenHeight, reading widthPixels and returning 0 on failure.
			DisplayMetrics display = context.getResources().getDisplayMetrics();
			
			w = display.widthPixels;
		}catch(Exception e){
			Log.e("getScreenWidth exception");
		}catch(Error e){
			Log.e("getScreenWidth error");
		}
		return w;
	}
	
	/**
	 * md5处理.
	 * @param string 需要待md5处理的字符串.
	 * @return md5处理后的结果，如果失败则返回""
	 */
	public static String md5(String string)
	{
		try{
			byte[] hash;  

			// Hashes the string's bytes in the platform default charset; a null string throws
			// inside the try and yields "".
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
			
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < hash.length; i++) {
				// Masking with 0xFF maps a signed byte to 0..255, so byte -1 becomes 255 and
				// prints "ff". Values below 16, such as 10 ("a"), get a leading zero ("0a"), so
				// the 16-byte digest always gives 32 hex characters.
				String s = Integer.toHexString((int)(hash[i])& 0xFF);
				while (s.length()<2) s = "0"+s;
				hex.append(s);
			}
			return hex.toString(); 
		}catch(Exception e){
			Log.e("md5 exception");
		}catch(Error e){
			Log.e("md5 error");
		}
		return "";
	}
	
	/**
	 * 同一台设备在同一个apk中的guid保持一致.
	 */
	public static String getGUID(Context context){
		// Computed once and then cached as md5 of mac + "&" + imei + "&&". Whatever getMacAddress
		// and getIMEI return on that first call is fixed in; with both empty, for example, the
		// input is "&&&". Identifiers found later never change the value, and only a non-empty
		// hash is saved.
		String guid = StorageTools.getHeaderPreference(context, "guid");  
		if (TextUtils.isEmpty(guid)){
			String mac = getMacAddress(context);
			String imei = getIMEI(context);
			guid = Tools.md5(mac + "&" + imei + "&&");
			if (guid != null && guid.length() > 0){
				StorageTools.savePreference(context, "guid", guid);
			}
			else{
				guid = "";
			}
		}
		
		return guid;
	}
	
	/**
	 * 硬件设备唯一标识.
	 */
	public static String getGDID(Context context){
		String gdid = StorageTools.getHeaderPreference(context, "gdid");  
		if (TextUtils.isEmpty(gdid)){
			String mac = getMacAddress(context);
			String imei = getIMEI(context);
			// Differs from getGUID only by leaving out the trailing "&&", so with both inputs
			// empty it hashes "&" and the two ids are computed from different strings.
			gdid = Tools.md5(mac + "&" + imei);
			if (gdid != null && gdid.length() > 0){
				StorageTools.savePreference(context, "gdid", gdid);
			}
			else{
				gdid = "";
			}
		}
		
		return gdid;
	}
	

	/**
	 * 获取UUID.
	 * 
	 * @param context
	 * @return UUID
	 */
	@SuppressLint("DefaultLocale")
	public static String getUUID(Context context) {  
	  String uuid =  "";
		try{
			// A cached uuid is returned at once; with no cache and no READ_PHONE_STATE the result
			// is "" and nothing is saved.
			uuid = StorageTools.getHeaderPreference(context, "uuid");  
			if (!TextUtils.isEmpty(uuid)) 
				return uuid;
			
			if (!checkPermissionM(context, "android.permission.READ_PHONE_STATE"))
				return "";
			
	        final TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);  
	        
	        final String tmDevice = tm.getDeviceId();  
	        final String tmSerial = tm.getSimSerialNumber();  
	        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	        
	        // With no SIM serial, a random UUID is stored. Otherwise the value is derived from the
	        // android id, device id and SIM serial, so it comes out the same while those stay
	        // unchanged.
	        if (tmSerial == null || tmSerial.length() == 0){
		        uuid = UUID.randomUUID().toString();
		        
		        StorageTools.savePreference(context, "uuid", uuid);
	        }else{
	        	// The high 64 bits are androidId.hashCode() sign-extended to a long. The low 64
	        	// bits hold the device-id hash in the upper half and the serial hash in the lower
	        	// half. The 0xffffffffL mask stops a negative serial hash such as -1 from
	        	// sign-extending to all ones and covering the upper half; it gives
	        	// 0x00000000ffffffff instead.
	        	UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));  
	        	uuid = deviceUuid.toString();
				
	        	StorageTools.savePreference(context, "uuid", uuid);
	        }
		}catch(Exception e){
			// Any exception falls back to a random UUID, which is cached as well; unlike the other
			// getters, Error is not caught here.
			Log.e("exception occured when calling getUUID");
			uuid = UUID.randomUUID().toString();
			
			StorageTools.savePreference(context, "uuid", uuid);
		}

        return uuid;
	}  
	
	
	/**
	 * 从SDK中取得的RGUID.
	 */
	public static String getRGUID(Context context){
		// Delegates to UTDevice.getUtdid on every call with no local caching; the log line makes a
		// second call.
		Log.d("将utdid赋值给rguid:" + UTDevice.getUtdid(context));
		return UTDevice.getUtdid(context); 
	}
	
	
	/**
	 * 获取imei.
	 * @param context
	 * @return imei.
	 */
	public static String getIMEI(Context context){  
		// Follows the same cache-first pattern as getMacAddress but is gated on READ_PHONE_STATE;
		// a null or empty device id, or any throwable, leaves the result as "" with nothing
		// cached.
		String imei =StorageTools.getHeaderPreference(context, "imei");
		if (TextUtils.isEmpty(imei)){  
			try{
				if (!checkPermissionM(context, "android.permission.READ_PHONE_STATE"))
					return "";
				
				TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);  
				imei = tm.getDeviceId();  
				if (imei != null && imei.length() > 0){
					StorageTools.savePreference(context, "imei", imei);
					return imei;
				}  
			}catch(Exception e){
				Log.e("getIMEI exception");
			}catch(Error e){
				Log.e("getIMEI error");
			}
			imei = "";
		}  
		return imei;
	}
	
	/**
     * 获取当前SIM的IMSI号
     * @param context
     * @return IMSI号
     */
	public static String getIMSI(Context context) {
		 // The subscriber id is cached only when non-empty; an empty one is still returned as
		 // given, uncached, and a failure returns "".
		 String  mIMSI = StorageTools.getHeaderPreference(context, "imsi");  
		 if (TextUtils.isEmpty(mIMSI)){  
			try {
				 if (!checkPermissionM(context, "android.permission.READ_PHONE_STATE"))
					return "";
				
				 TelephonyManager mTMgr = (TelephonyManager)context.getApplicationContext().getSystemService( Context.TELEPHONY_SERVICE );
				 
				 mIMSI =  mTMgr.getSubscriberId();
				 if(!TextUtils.isEmpty(mIMSI))
					 StorageTools.savePreference(context, "imsi", mIMSI);
				 
				 return mIMSI;
			} catch (Exception ex) {
			    Log.e("getIMSI exception");
			    ex.printStackTrace();
			}catch(Error er){
				Log.e("getIMSI error\n" + er.getLocalizedMessage());
			}
			return "";
		}
		 
		return mIMSI;
	}

	/**
	 * 获取平台的版本号.(如：2.4，2.3)
	 * @return 平台版本号.
	 */
	public static String getOsVersion()
	{
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取device信息（静默）.
	 * @param context
	 */
	public static void getInitInfo(Context context){
		// Only delegates to getInitInfoForDevice.
		getInitInfoForDevice(context);
	}

	/**
	 * 在LogCat打印出device信息.
	 * @param context
	 */
	public static void printDeviceInfo(Context context){
		// Logs the same values that getInitInfoForDevice collects, under short labels; calling it
		// also fills the identifier caches, since each getter saves what it finds.
		Log.d("g1:" + getGUID(context));
		Log.d("g2:" + getGDID(context));
		Log.d("a2:" + getAppVersionName(context));
		Log.d("a3:" + getDisplayName(context));
		Log.d("b1:" + URLEncoder(Build.BRAND));
		Log.d("b2:" + URLEncoder(Build.MODEL));
		Log.d("o:" + getOperator(context));
		Log.d("o1:Android");
		Log.d("o2:" + getOsVersion());
		Log.d("w:" + getScreenWidth(context));
		Log.d("h:" + getScreenHeight(context));
		Log.d("i1:" + getIMEI(context));
		Log.d("i2:" + URLEncoder(getIMSI(context)));
		// These labels are printed with empty values.
		Log.d("i3(ios设备idfa，赋为空):");
		Log.d("d1(ios设备deviceId，赋为空):");
		Log.d("d2(ios设备ndeviceid，赋为空):");
		Log.d("v(ios设备vdid，赋为空):");
		Log.d("u:" + getUUID(context));
		Log.d("m:" + getMacAddress(context));

	}

	/**
	 * 添加信息到device对象中.
	 * @param context
	 */
	public static void getInitInfoForDevice(Context context){
		// Brand and model are URL-encoded, while the OS version is stored raw.
		Device.brand = Tools.URLEncoder(Build.BRAND);
		Device.btype = Tools.URLEncoder(Build.MODEL);
		Device.appver = Tools.getAppVersionName(context);
		Device.os_ver = Build.VERSION.RELEASE;
		Device.ht = Tools.getScreenHeight(context);
		Device.wt = Tools.getScreenWidth(context);
		// IMEI and MAC are fetched, and cached, before getGUID and getGDID hash those same values.
		Device.imei = Tools.getIMEI(context);
		Device.imsi = Tools.URLEncoder(Tools.getIMSI(context)); 
		Device.mac = Tools.getMacAddress(context);
		Device.guid = Tools.getGUID(context); 
		Device.uuid = Tools.getUUID(context); 
		Device.gdid = Tools.getGDID(context);
		// The network and operator captured here are refreshed later by ConnectionChangeReceiver
		// on connectivity broadcasts.
		Device.network = Tools.getNetworkType(context); 
		Device.operator = Tools.getOperator(context);
		Device.deviceid = Tools.getAndroidId(context);
		Device.rguid = Tools.getRGUID(context);
	}
	

	/**
	 * Each value is read with getString, which on Android coerces non-string values such as
	 * numbers to text. A JSONException is swallowed, so input that fails to parse returns an empty
	 * map.
	 */
	public static Map<String, String> convertJsonToMap(String jsonStr) {
	    JSONObject jsonObj;  
	    Map<String, String> outMap = new HashMap<String, String>();  
	    
	    try {  
	        jsonObj = new JSONObject(jsonStr);  
	          
	        Iterator<String> iter = jsonObj.keys();  
	        while (iter.hasNext()) {  
	            String key = iter.next().toString();  
	            String value = jsonObj.getString(key).toString();
	            outMap.put(key, value);  
	        }  
	    } catch (JSONException e) {  
	    }  
	    return outMap;  
	}
	
	public static String convertMapToJsonStr(Map<String, String> inMap){
		// Builds the JSON from the map's entries and logs the text before returning it.
		JSONObject jsonObject = new JSONObject(inMap);  
		String jsonStr =  jsonObject.toString();  
		Log.d("Youku_Analytics_UT",jsonStr);
		return jsonStr;  
	}
	
	/**
     * 网络变化广播接收器.
     */
	private static class ConnectionChangeReceiver extends BroadcastReceiver {
		
		/**
		 * Tracks whether this instance is currently registered, so
		 * unregisterConnectionChangeReceiver unregisters it only once.
		 */
		private boolean mIsConnectionChangeReceiverRegister = false;
		
		/**
		 * 查看网络变化广播接收器是否已经注册.
		 */
		private boolean isConnectionChangeReceiverRegister(){
			return mIsConnectionChangeReceiverRegister;
		}
		
		/**
		 * 设置网络变化广播接收器监听的注册状态.
		 * @param isConnectionChangeReceiverRegister 注册状态
		 */
		private void setConnectionChangeReceiverRegister(boolean isConnectionChangeReceiverRegister){
			mIsConnectionChangeReceiverRegister = isConnectionChangeReceiverRegister;
		}

	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	try{
	    		// Without ACCESS_NETWORK_STATE the broadcast is ignored.
	    		if (checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")){
		    		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    		
		    		if (connectivityManager == null){
		    			Log.e("connectivityManager对象为空");
		    			return;
		    		}
		    		
		    		NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		    		NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    		
		    		if (mobNetInfo != null){
		    			Log.d("运营商网络mobNetInfo.isConnected():" + mobNetInfo.isConnected());
		    		}
		    		
		    		if (wifiNetInfo != null){
						Log.d("wifi网络wifiNetInfo.isConnected():" + wifiNetInfo.isConnected());
					}
		    		
		    		// Logs "no connection" only when both info objects exist and both are
		    		// disconnected; if either is connected, Device.network and Device.operator are
		    		// recomputed. With one info null and the other disconnected, neither branch
		    		// runs.
		    		if ((mobNetInfo != null && !mobNetInfo.isConnected()) && (wifiNetInfo != null && !wifiNetInfo.isConnected())) {
		    			Log.d("网络无连接");
		    		}else if((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())){
		    			
		    			Log.d("网络可用时，获取地理位置信息");
		 					
		 					Device.network = Tools.getNetworkType(context); 
		 					Device.operator = Tools.getOperator(context); 
		 					
		    			Log.d("Device's network:" + Device.network);
		    			Log.d("Device's operator:" + Device.operator);

		    		}
	    		}		
	    	}catch(Exception e){
	    		Log.e("ConnectionChangeReceiver.onReceive exception");
	    	}catch(Error ie){
	    		Log.e("ConnectionChangeReceiver.onReceive error");
	    	}
	    }
	}
	
	/**
	 * 注册网络变化广播监听.
	 */
	public static void registerConnectionChangeReceiver(){
		try{
			// Listens for the connectivity-change broadcast action. Each call replaces the
			// receiver field with a new receiver. The flag is set only after registerReceiver
			// succeeds, so a null context from getContext leaves it false.
			IntentFilter filter = new IntentFilter();  
	        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");  
	        mConnectionChangeReceiver = new ConnectionChangeReceiver();
	        getContext().registerReceiver(mConnectionChangeReceiver, filter); 
	        
	        //设置已经注册的状态
	        mConnectionChangeReceiver.setConnectionChangeReceiverRegister(true);
	        Log.i("当前网络连接广播接收器注册成功.");
		}catch(Exception e){
			Log.e("registerConnectionChangeReceiver exception");
		}catch(Error ie){
			Log.e("registerConnectionChangeReceiver error");
		}
	}
	
	/**
	 * 注销网络变化广播监听.
	 */
	public static void unregisterConnectionChangeReceiver(){
		try{
			//如果已经注册过就进行注销
			if(mConnectionChangeReceiver != null && mConnectionChangeReceiver.isConnectionChangeReceiverRegister() && getContext() != null){
				getContext().unregisterReceiver(mConnectionChangeReceiver);
				mConnectionChangeReceiver.setConnectionChangeReceiverRegister(false);
				Log.i("当前网络连接广播接收器注销成功.");
			}else{
				Log.d("当前网络连接广播接收器已经被注销过，不必再次注销.");
			}
		}catch(Exception e){
		}catch(Error ie){
		}
	}
	
}
