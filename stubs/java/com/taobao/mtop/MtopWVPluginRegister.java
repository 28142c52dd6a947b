// Stand-in for the mtop WindVane plugin (com.taobao.mtop): registers "MtopWVPlugin", whose "send" action lets a page
// call an mtop API ({"api","v","data","type"}) through the mtopsdk stand-in and get the response body back.
package com.taobao.mtop;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;

import org.json.JSONObject;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopWVPluginRegister {
    public static final String PLUGIN_NAME = "MtopWVPlugin";

    public static void register() {
        WVPluginManager.registerPlugin(PLUGIN_NAME, MtopWVPlugin.class);
    }

    public static class MtopWVPlugin extends WVApiPlugin {
        @Override
        public boolean execute(String action, String params, final WVCallBackContext callback) {
            if (!"send".equals(action)) {
                return false;
            }
            JSONObject p;
            try {
                p = new JSONObject(params == null ? "{}" : params);
            } catch (Exception e) {
                WVResult result = new WVResult();
                result.addData("msg", "bad params");
                callback.error(result);
                return true;
            }
            MtopRequest request = new MtopRequest();
            request.setApiName(p.optString("api"));
            request.setVersion(p.optString("v", "1.0"));
            Object data = p.opt("data");
            request.setData(data == null ? "{}" : data.toString());
            new MtopBuilder(request, null)
                    .reqMethod("POST".equalsIgnoreCase(p.optString("type")) ? MethodEnum.POST : MethodEnum.GET)
                    .addListener(new MtopCallback.MtopFinishListener() {
                        @Override
                        public void onFinished(MtopFinishEvent event, Object context) {
                            MtopResponse response = event.getMtopResponse();
                            WVResult result = new WVResult();
                            result.addData("ret", String.valueOf(response.getRetCode()));
                            result.addData("body", String.valueOf(response.getBody()));
                            if (response.isApiSuccess()) {
                                callback.success(result);
                            } else {
                                callback.error(result);
                            }
                        }
                    })
                    .asyncRequest();
            return true;
        }
    }
}
