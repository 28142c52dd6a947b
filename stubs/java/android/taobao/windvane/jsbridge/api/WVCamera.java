// Stand-in for WindVane (android.taobao.windvane): the camera plugin; a page can ask it for the upload service in use.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

public class WVCamera extends WVApiPlugin {
    private static Class<?> sUploadService;

    public static synchronized void registerUploadService(Class<?> service) {
        sUploadService = service;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("getUploadService".equals(action)) {
            WVResult result = new WVResult();
            result.addData("service", sUploadService == null ? "" : sUploadService.getName());
            callback.success(result);
            return true;
        }
        return false;
    }
}
