/*
 * Singleton that sends the mic-link MTop requests (switch, agree apply, anchor off, clear queue,
 * get queue, play control) and passes incoming mic events on to registered callbacks. The network
 * client is looked up once in the private constructor. The callback list and message handler only
 * exist after init(uid), so init must run before registering callbacks, dispatching events or
 * calling destroy. Requests finish asynchronously and report through small listener interfaces.
 * Most failure paths show a centered toast before calling onFail.
 */
package com.youku.miclink;

import android.support.annotation.NonNull;

import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.live.dsl.Dsl;
import com.youku.live.dsl.json.IDeserialize;
import com.youku.live.dsl.network.INetCallback;
import com.youku.live.dsl.network.INetClient;
import com.youku.live.dsl.network.INetRequest;
import com.youku.live.dsl.network.INetResponse;
import com.youku.miclink.callback.MicLinkCallback;
import com.youku.miclink.model.msg.MicInfo;
import com.youku.miclink.model.msg.MicLinkAgreeInfo;
import com.youku.miclink.model.msg.MicOderItem;
import com.youku.miclink.model.mtop.MicQueueInfo;
import com.youku.miclink.model.mtop.ResponseGetQueue;
import com.youku.miclink.model.playctrl.GarbetoPlayCtrlData;
import com.youku.miclink.model.playctrl.GarbetoPlayCtrlResponse;
import com.youku.miclink.msg.MicMsgHandler;
import com.youku.miclink.repo.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MicLinkManager
{
    /**
     * Created lazily by the first getInstance call; this class never resets it.
     */
    private static MicLinkManager sInstance;

    /**
     * Every request in this class is built from this client.
     */
    private INetClient mNetClient;
    /**
     * Null until init, and replaced with a new empty list on each init call, so callbacks
     * registered before a re-init are dropped.
     */
    private List<MicLinkCallback> mCallbackList;
    /**
     * Built by init from the same uid and exposed through getMsgHandler.
     */
    private MicMsgHandler mMsgHandler;
    private long mUid;
    /**
     * Business success code; the three completion paths treat a response as successful only when
     * its retCode equals this value.
     */
    private static final String SUCCESS = "SUCCESS";
    /**
     * Passed as the last argument of every createRequestWithMTop call; it starts false and this
     * class never changes it.
     */
    boolean isNeedLogin = false;//请求时是否需要登录

    private MicLinkManager()
    {
        mNetClient = Dsl.getService(INetClient.class);
    }

    public static MicLinkManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new MicLinkManager();
        }
        return sInstance;
    }

    public void init(long uid)
    {
        // A second init replaces the handler and the list without clearing the old ones.
        mUid = uid;
        mCallbackList = new ArrayList<>();
        mMsgHandler = new MicMsgHandler(uid);
    }

    public void destroy()
    {
        // Only empties the listener list; mUid, mMsgHandler and the singleton itself stay as they
        // are.
        mCallbackList.clear();
    }

    public MicMsgHandler getMsgHandler()
    {
        return mMsgHandler;
    }

    public void registerCallback(MicLinkCallback callback)
    {
        // Duplicates are allowed: adding the same callback twice makes it run twice per event, and
        // one unregisterCallback removes just the first occurrence.
        mCallbackList.add(callback);
    }

    public void unregisterCallback(MicLinkCallback callback)
    {
        mCallbackList.remove(callback);
    }

    /**
     * 当连麦人信息有变化时，消息数据回调到此处，并通知UI层
     *
     * @param micList
     */
    public void onMicChanged(List<MicInfo> micList)
    {
        // Callbacks must not register or unregister inside this loop, because ArrayList's iterator
        // would throw ConcurrentModificationException; callbacks run in registration order.
        for (MicLinkCallback callback : mCallbackList)
        {
            callback.onMicChanged(micList);
        }
    }

    /**
     * 自己挂麦
     */
    public void onMicHangup()
    {

    }

    /**
     * 连麦流停止推送
     */
    public void onMicPushStremStop()
    {

    }

    /**
     * 连麦开关状态变化
     *
     * @param switchOn
     */
    public void onMicLinkSwitchEnabled(boolean switchOn)
    {
        for (MicLinkCallback callback : mCallbackList)
        {
            callback.onMicLinkSwitchEnabled(switchOn);
        }
    }

    /**
     * 被拒绝上麦
     */
    public void onJoinMicDenied()
    {
        for (MicLinkCallback callback : mCallbackList)
        {
            callback.onJoinMicDenied();
        }
    }

    /**
     * 排麦列表变化
     *
     * @param micOrderItemList
     */
    public void onMicOrderChanged(List<MicOderItem> micOrderItemList)
    {
        for (MicLinkCallback callback : mCallbackList)
        {
            callback.onMicOrderChanged(micOrderItemList);
        }
    }

    /**
     * 连麦申请被通过时，通知回调
     */
    public void onMicLinkAgree(MicLinkAgreeInfo info)
    {
        for (MicLinkCallback callback : mCallbackList)
        {
            callback.onMicLinkAgreed(info);
        }
    }

    /**
     * Result listener for getPlayControl; onSuccess receives the parsed data field.
     */
    public interface IOnGetPlayCtrlFinishListener
    {
        void onSuccess(GarbetoPlayCtrlData data);

        void onFail();
    }

    /**
     * Example: roomId 42 and micNo null produce params {roomId key: "42", streamFormat: value}.
     * The micNo key is left out entirely rather than sent empty.
     */
    public void getPlayControl(long roomId, Integer micNo, String streamFormat, final IOnGetPlayCtrlFinishListener listener)
    {
        Map<String, String> params = new HashMap<>();
        params.put(Api.PARAMS_ROOM_ID, roomId + "");
        if (micNo != null)
            params.put("micNo", micNo.toString());
        params.put("streamFormat", streamFormat);
        // The fourth argument is false here and in LinkMicGetQueue, and true in the four command
        // requests below.
        INetRequest request = mNetClient.createRequestWithMTop(Api.GET_PLAY_CTRL, Api.GET_PLAY_CTRL_VERSION, params, false, isNeedLogin);
        request.async(new INetCallback()
        {
            @Override
            public void onFinish(INetResponse iNetResponse)
            {
                // Success needs both transport success and retCode SUCCESS. A transport failure
                // keeps the default message, while a business failure toasts the server's
                // retMessage instead.
                boolean suc = false;
                String errorMsg = "网络出错拉～";
                if (iNetResponse != null && iNetResponse.isSuccess())
                {//检查iNetResponse是否达到成功条件
                    if (iNetResponse.getRetCode().equals(SUCCESS))
                        suc = true;
                    else
                    {
                        errorMsg = iNetResponse.getRetMessage();
                    }
                }
                if (suc)
                {
                    if (listener != null)
                    {
                        // Parsing happens only when a listener exists, so a null listener means
                        // the body is never read. This path uses FastJsonTools, whereas
                        // LinkMicGetQueue uses the IDeserialize service.
                        GarbetoPlayCtrlResponse response = FastJsonTools.deserialize(iNetResponse.getSource(), GarbetoPlayCtrlResponse.class);
                        listener.onSuccess(response.data);
                    }
                }
                else
                {
                    // The toast appears on failure even when no listener was passed.
                    ToastUtil.showCenterToast(LFBaseWidget.getApplicationContext(),
                            errorMsg);
                    if (listener != null)
                    {
                        listener.onFail();
                    }
                }
            }
        });
    }

    /**
     * Completion listener shared by the command requests that return no data.
     */
    public interface IOnFinishListener
    {
        void onSuccess();

        void onFail();
    }

    /**
     * Turning the switch on uses the strict check, so it succeeds only with retCode SUCCESS.
     * Turning it off uses the lenient check. switchValue is sent as "true" or "false".
     * If no request is created, nothing is sent and the listener is never called.
     */
    public void LinkMicSwitch(long roomId, boolean switchValue, final IOnFinishListener listener)
    {
        Map<String, String> params = new HashMap<>();
        params.put(Api.PARAMS_ROOM_ID, roomId + "");
        params.put(Api.PARAMS_SWITCH, switchValue + "");
        INetRequest request = mNetClient.createRequestWithMTop(Api.LINKMIC_SWITCH, Api.LINKMIC_SWITCH_VERSION, params, true, isNeedLogin);
        if (request != null)
        {
            if (switchValue)
                doRequestStrict(request, listener);
            else
                doRequest(request, listener);
        }
    }

    /**
     * Uses the strict check, so a business refusal toasts the server's own message. The user is
     * sent under PARAMS_UID, while LinkMicAnchorOff uses PARAMS_USER_ID.
     */
    public void LinkMicAgreeApply(long roomId, long uid, final IOnFinishListener listener)
    {
        Map<String, String> params = new HashMap<>();
        params.put(Api.PARAMS_ROOM_ID, roomId + "");
        params.put(Api.PARAMS_UID, uid + "");
        INetRequest request = mNetClient.createRequestWithMTop(Api.LINKMIC_AGREE_APPLY, Api.LINKMIC_AGREE_APPLY_VERSION, params, true, isNeedLogin);
        // If no request is created, nothing is sent and the listener is never called.
        if (request != null)
            doRequestStrict(request, listener);
    }

    /**
     * Uses the lenient check: a refused call reports onFail.
     */
    public void LinkMicAnchorOff(long roomId, long uid, final IOnFinishListener listener)
    {
        Map<String, String> params = new HashMap<>();
        params.put(Api.PARAMS_ROOM_ID, roomId + "");
        // The key here is PARAMS_USER_ID, not the PARAMS_UID key used by LinkMicAgreeApply.
        params.put(Api.PARAMS_USER_ID, uid + "");
        INetRequest request = mNetClient.createRequestWithMTop(Api.LINKMIC_ANCHOR_OFF, Api.LINKMIC_ANCHOR_OFF_VERSION, params, true, isNeedLogin);
        if (request != null)
            doRequest(request, listener);
    }

    /**
     * Uses the lenient check: a refused call reports onFail.
     */
    public void LinkMicClearQueue(long roomId, final IOnFinishListener listener)
    {
        Map<String, String> params = new HashMap<>();
        params.put(Api.PARAMS_ROOM_ID, roomId + "");
        INetRequest request = mNetClient.createRequestWithMTop(Api.LINKMIC_CLEAR_QUEUE, Api.LINKMIC_CLEAR_QUEUE_VERSION, params, true, isNeedLogin);
        if (request != null)
            doRequest(request, listener);
    }

    /**
     * Result listener for LinkMicGetQueue; onSuccess receives the queue info from the response's
     * data field.
     */
    public interface IOnGetQueueFinishListener
    {
        void onSuccess(MicQueueInfo queueInfo);

        void onFail();
    }

    /**
     * Follows the same success test and toast rules as getPlayControl, but hands the parsed
     * MicQueueInfo to the listener.
     */
    public void LinkMicGetQueue(long roomId, final IOnGetQueueFinishListener listener)
    {
        Map<String, String> params = new HashMap<>();
        params.put(Api.PARAMS_ROOM_ID, roomId + "");
        INetRequest request = mNetClient.createRequestWithMTop(Api.LINKMIC_GET_QUEUE, Api.LINKMIC_GET_QUEUE_VERSION, params, false, isNeedLogin);
        request.async(new INetCallback()
        {
            @Override
            public void onFinish(INetResponse iNetResponse)
            {
                boolean suc = false;
                String errorMsg = "网络出错拉～";
                if (iNetResponse != null && iNetResponse.isSuccess())
                {//检查iNetResponse是否达到成功条件
                    if (iNetResponse.getRetCode().equals(SUCCESS))
                        suc = true;
                    else
                    {
                        errorMsg = iNetResponse.getRetMessage();
                    }
                }
                if (suc)
                {
                    if (listener != null)
                    {
                        // The deserializer service is looked up at callback time and only when a
                        // listener exists.
                        ResponseGetQueue response = Dsl.getService(IDeserialize.class).deserialize(iNetResponse.getSource(), ResponseGetQueue.class);
                        listener.onSuccess(response.data);
                    }
                }
                else
                {
                    // On a business failure this shows the server's retMessage; on a transport
                    // failure it shows the default text.
                    ToastUtil.showCenterToast(LFBaseWidget.getApplicationContext(), errorMsg);
                    if (listener != null)
                    {
                        listener.onFail();
                    }
                }
            }
        });
    }

    /**
     * Lenient: success needs retCode "SUCCESS" as well. Failures always toast the fixed default
     * message before onFail, not the server's.
     */
    private void doRequest(@NonNull INetRequest request, final IOnFinishListener listener)
    {
        request.async(new INetCallback()
        {
            @Override
            public void onFinish(INetResponse iNetResponse)
            {
                // Short-circuit order matters: a null response is rejected before any call on it,
                // and SUCCESS.equals tolerates a null retCode.
                if (iNetResponse != null && iNetResponse.isSuccess() && SUCCESS.equals(iNetResponse.getRetCode()))
                {//检查iNetResponse是否达到成功条件
                    if (listener != null)
                    {
                        listener.onSuccess();
                    }
                }
                else
                {
                    ToastUtil.showCenterToast(LFBaseWidget.getApplicationContext(),
                            "网络出错拉～");
                    if (listener != null)
                    {
                        listener.onFail();
                    }
                }
            }
        });
    }

    /**
     * Applies the same success rule as doRequest and differs only in the failure toast, which
     * shows the server's retMessage when transport succeeded but retCode was not SUCCESS.
     * LinkMicAgreeApply and switch-on use it.
     */
    private void doRequestStrict(@NonNull INetRequest request, final IOnFinishListener listener)
    {
        request.async(new INetCallback()
        {
            @Override
            public void onFinish(INetResponse iNetResponse)
            {
                boolean suc = false;
                String errorMsg = "网络出错拉～";
                // Example: transport ok with a non-SUCCESS retCode sets errorMsg to the server
                // text. A null or failed response keeps the default text, and both cases end in
                // onFail.
                if (iNetResponse != null && iNetResponse.isSuccess())
                {//检查iNetResponse是否达到成功条件
                    if (iNetResponse.getRetCode().equals(SUCCESS))
                        suc = true;
                    else
                    {
                        errorMsg = iNetResponse.getRetMessage();
                    }
                }
                if (suc)
                {
                    if (listener != null)
                    {
                        listener.onSuccess();
                    }
                }
                else
                {
                    ToastUtil.showCenterToast(LFBaseWidget.getApplicationContext(), errorMsg);
                    if (listener != null)
                    {
                        listener.onFail();
                    }
                }
            }
        });
    }

}
