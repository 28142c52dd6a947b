/*
 * Sends the three streamer start requests (push info, education push info and education
 * pre-setting) and reports each outcome to one listener. Each method issues a single request with
 * the caller's params. Whatever route the response takes, it becomes a JSON text with keys code,
 * message and data, which is the envelope that LiveEduPreviewModelDataMapper.tranformStartPreview
 * and tranformPresetting read. onCompleted fires only from the success callback when isApiSuccess
 * holds; system errors, errors and business failures all go to onException. No state is kept
 * between calls, so the methods do not depend on any call order.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.interactor;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.youku.laifeng.baselib.support.mtop.LFMtopHttpHelper;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * 主播端直播准备界面interactor
 */

public class ActorStartLiveShow {

    /**
     * params go to the request unchanged. The listener may be null, in which case the response is
     * built and then dropped.
     */
    public static void startShow(final ActorStartLiveShowListener listener, Map<String, String> params){
        LFMtopHttpHelper.getInstance().doRequest("mtop.youku.laifeng.ilm.getPushInfo",params,false,new IRemoteBaseListener(){
            @Override
            public void onSystemError(int retry, MtopResponse msg, Object handler) {
                JSONObject jsonObject = new JSONObject();
                // A throwing put is swallowed, so onException may receive a partial object or even
                // an empty one.
                try {
                    jsonObject.put("code",msg.getRetCode());
                    jsonObject.put("message",msg.getRetMsg());
                    jsonObject.put("data",msg.getDataJsonObject());

                }catch (Exception e){

                }
                if (listener != null){
                    // System errors use the same JSON shape as business errors, so one onException
                    // handler can parse both.
                    listener.onException(jsonObject.toString());
                }
            }

            @Override
            public void onSuccess(int retry, MtopResponse result, BaseOutDo baseOutDo, Object handler) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code",result.getRetCode());
                    jsonObject.put("message",result.getRetMsg());
                    jsonObject.put("data",result.getDataJsonObject());

                }catch (Exception e){

                }
                if (listener != null){
                    // The transport can succeed while the API itself reports failure. That case is
                    // routed to onException with the same payload rather than to onCompleted.
                    if (result.isApiSuccess()){
                        listener.onCompleted(jsonObject.toString());
                    }else {
                        listener.onException(jsonObject.toString());
                    }
                }
            }

            @Override
            public void onError( int retry, MtopResponse msg, Object handler) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code",msg.getRetCode());
                    jsonObject.put("message",msg.getRetMsg());
                    jsonObject.put("data",msg.getDataJsonObject());

                }catch (Exception e){

                }
                if (listener != null){
                    // Request-level errors also end in onException, so a listener never sees
                    // onCompleted for them.
                    listener.onException(jsonObject.toString());
                }
            }
        });


    }

    /*****
     * 教育版开始直播推流
     * @param params
     */
    public static void startEduShow(final ActorStartLiveShowListener listener, Map<String, String> params){
        // Uses the same routing as startShow, aimed at the education push-info API. The text it
        // passes on carries the code, message and data keys that tranformStartPreview reads.
        LFMtopHttpHelper.getInstance().doRequest("mtop.youku.laifeng.ilm.getPushInfoEdu",params,false,new IRemoteBaseListener(){
            @Override
            public void onSystemError(int retry, MtopResponse msg, Object handler) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code",msg.getRetCode());
                    jsonObject.put("message",msg.getRetMsg());
                    jsonObject.put("data",msg.getDataJsonObject());

                }catch (Exception e){

                }
                if (listener != null){
                    listener.onException(jsonObject.toString());
                }
            }

            @Override
            public void onSuccess(int retry, MtopResponse result, BaseOutDo baseOutDo, Object handler) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code",result.getRetCode());
                    jsonObject.put("message",result.getRetMsg());
                    jsonObject.put("data",result.getDataJsonObject());

                }catch (Exception e){

                }
                if (listener != null){
                    // Only this branch reaches onCompleted; every other path ends in onException.
                    if (result.isApiSuccess()){
                        listener.onCompleted(jsonObject.toString());
                    }else {
                        listener.onException(jsonObject.toString());
                    }
                }
            }

            @Override
            public void onError( int retry, MtopResponse msg, Object handler) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code",msg.getRetCode());
                    jsonObject.put("message",msg.getRetMsg());
                    jsonObject.put("data",msg.getDataJsonObject());

                }catch (Exception e){

                }
                if (listener != null){
                    listener.onException(jsonObject.toString());
                }
            }
        });
    }


    /*****
     * 教育版预约推流
     * @param params
     */
    public static void bookEduShow(final ActorStartLiveShowListener listener, Map<String, String> params){
        // Books a lesson ahead of time instead of starting one. The result text fits
        // tranformPresetting, which reads room and reason but no stream.
        LFMtopHttpHelper.getInstance().doRequest("mtop.youku.laifeng.ilm.preSettingEdu",params,false,new IRemoteBaseListener(){
            @Override
            public void onSystemError(int retry, MtopResponse msg, Object handler) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code",msg.getRetCode());
                    jsonObject.put("message",msg.getRetMsg());
                    jsonObject.put("data",msg.getDataJsonObject());

                }catch (Exception e){

                }
                if (listener != null){
                    listener.onException(jsonObject.toString());
                }
            }

            @Override
            public void onSuccess(int retry, MtopResponse result, BaseOutDo baseOutDo, Object handler) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code",result.getRetCode());
                    jsonObject.put("message",result.getRetMsg());
                    jsonObject.put("data",result.getDataJsonObject());

                }catch (Exception e){

                }
                if (listener != null){
                    if (result.isApiSuccess()){
                        listener.onCompleted(jsonObject.toString());
                    }else {
                        listener.onException(jsonObject.toString());
                    }
                }
            }

            @Override
            public void onError( int retry, MtopResponse msg, Object handler) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code",msg.getRetCode());
                    jsonObject.put("message",msg.getRetMsg());
                    jsonObject.put("data",msg.getDataJsonObject());

                }catch (Exception e){

                }
                // As in the other two methods, errors are reported as exceptions with the same
                // code/message/data payload.
                if (listener != null){
                    listener.onException(jsonObject.toString());
                }
            }
        });
    }


    /**
     * When the listener is non-null, exactly one of the two methods is called per request. Both
     * receive the code/message/data JSON text.
     */
    public interface ActorStartLiveShowListener {
        void onCompleted(String data);
        void onException(String data);
    }

}
