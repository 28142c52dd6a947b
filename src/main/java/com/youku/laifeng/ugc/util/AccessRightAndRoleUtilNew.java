/*
 * Fetches the current user's role and right values for an anchor over HTTP and hands them to an
 * IGetDataListener. A request method checks the network, stores the dynamic, comment and message
 * type in fields, calls startGet and sends the GET. mRequestListener parses the reply, calls
 * getRoleAndRight or getFailed, and then calls endGet. With no listener given,
 * DefaultImplGetDataListener shows a waiting dialog and, on success, opens the detail screen from
 * the stored fields. launchDynamicDetailActivity does the same opening from values the caller
 * already holds.
 */
package com.youku.laifeng.ugc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.badoo.mobile.util.WeakHandler;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.LinkInfoModel;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.activity.ActivityDetailActivity;
import com.youku.laifeng.ugc.activity.DynamicWallDetailV2ActivityNew;
import com.youku.laifeng.ugc.model.DynamicDetailCommentEventObj;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessRightAndRoleUtilNew {
    private Context context;
    private final static int DYNAMIC_GET_RIGHTS_AND_ROLES_SUCCESS = 5;//获取用户权限成功
    private final static int DYNAMIC_GET_RIGHTS_AND_ROLES_FAILED = 6;//获取用户权限失败

    private int dynamic_message_type = -1; //动态详情的type，用于评论回复时候的跳转
    private DynamicDetailCommentEventObj commentInfo; //动态详情的评论或回复对象，用于评论回复时候的跳转
    private FansWallGraphicObject mFansWallGraphicObject;
    private WeakHandler mWeakHandler;
    private IGetDataListener mIGetDataListener;
    /**
     * Defaults to 2 and is changed only by the getRolesAndRights overload that takes
     * comeFromLiveRoomDetail, so later calls through other overloads keep the last value.
     */
    private int comeFromLiveRoomDetail = 2;


    public AccessRightAndRoleUtilNew(Context context, IGetDataListener iGetDataListener) {
        this(context, -1, iGetDataListener);
    }

    /**
     * Uses the default listener, which shows a waiting dialog and opens the detail screen itself.
     */
    public AccessRightAndRoleUtilNew(Context context) {
        this(context, -1);
    }

    public AccessRightAndRoleUtilNew(Context context, int dynamic_message_type) {
        this.context = context;
        this.dynamic_message_type = dynamic_message_type;
        mIGetDataListener = new DefaultImplGetDataListener();
    }

    public AccessRightAndRoleUtilNew(Context context, int dynamic_message_type, IGetDataListener iGetDataListener) {
        this.context = context;
        this.dynamic_message_type = dynamic_message_type;
        mIGetDataListener = iGetDataListener;
    }

    /**
     * Stores comeFromLiveRoomDetail before the request so the default listener passes it to the
     * detail screen; the comment object is null on this path.
     */
    public void getRolesAndRights(FansWallGraphicObject fansWallGraphicObject, int dynamic_message_type, int comeFromLiveRoomDetail) {
        this.comeFromLiveRoomDetail = comeFromLiveRoomDetail;
        getRolesAndRights(fansWallGraphicObject, dynamic_message_type, null);
    }

    public void getRolesAndRights(FansWallGraphicObject fansWallGraphicObject, int dynamic_message_type) {
        this.getRolesAndRights(fansWallGraphicObject, dynamic_message_type, null);
    }

    public void getRolesAndRights(FansWallGraphicObject fansWallGraphicObject, int dynamic_message_type, DynamicDetailCommentEventObj commentInfo) {
        // When offline, an error is shown and nothing else happens: startGet is not called and the
        // fields keep their earlier values.
        boolean isNetUseable = NetWorkUtil.isNetworkConnected(context);
        if (!isNetUseable) {
            ErrorContants.showerror(context, "网络连接失败，请稍后重试");
            return;
        }
        // Stored before the request because the default listener reads these fields when the reply
        // arrives. A second call made before the first reply overwrites them for both replies.
        this.commentInfo = commentInfo;
        this.mFansWallGraphicObject = fansWallGraphicObject;
        this.dynamic_message_type = dynamic_message_type;
        if (mIGetDataListener != null) {
            mIGetDataListener.startGet();
        }
        // If building or sending the request throws, the listener gets failure code 0 and endGet,
        // which closes the default dialog.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("aid", fansWallGraphicObject.aID);
            LFHttpClient.getInstance().get(null, RestAPI.getInstance().LF_MY_ROLES_AND_RIGHTS, params, mRequestListener);
        } catch (Exception e) {
            e.printStackTrace();
            if (mIGetDataListener != null) {
                mIGetDataListener.getFailed(0);
                mIGetDataListener.endGet();
            }
        }
    }

    /**
     * Sends the same request for a bare anchor id and leaves the stored dynamic, comment and
     * message type untouched. The default listener then opens whatever dynamic an earlier call
     * stored, or nothing if none was stored.
     */
    public void getRolesAndRights(String anchorId) {
        boolean isNetUseable = NetWorkUtil.isNetworkConnected(context);
        if (!isNetUseable) {
            ErrorContants.showerror(context, "网络连接失败，请稍后重试");
            return;
        }
        if (mIGetDataListener != null) {
            mIGetDataListener.startGet();
        }
        try {
            Map<String, String> params = new HashMap<>();
            params.put("aid", anchorId);
            LFHttpClient.getInstance().get(null, RestAPI.getInstance().LF_MY_ROLES_AND_RIGHTS, params, mRequestListener);
        } catch (Exception e) {
            e.printStackTrace();
            if (mIGetDataListener != null) {
                mIGetDataListener.getFailed(0);
                mIGetDataListener.endGet();
            }
        }
    }

    /**
     * The response URL is compared with the roles endpoint, so replies for other URLs produce no
     * success or failure call.
     */
    LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {
        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
            if (response.url.equals(RestAPI.getInstance().LF_MY_ROLES_AND_RIGHTS)) {
                if (response.responseCode.equals("SUCCESS")) {
                    JSONObject root = null;
                    try {
                        // An unparseable body leaves root null and is reported as failure code 0.
                        root = new JSONObject(response.responseBody);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (root == null) {
                        if (mIGetDataListener != null) {
                            mIGetDataListener.getFailed(0);
                        }
                    } else {
                        // Role and right are read from response.data; a missing data object is
                        // reported as failure code 0.
                        JSONObject obj = root.optJSONObject("response").optJSONObject("data");
                        if (obj == null) {
                            if (mIGetDataListener != null) {
                                mIGetDataListener.getFailed(0);
                            }
                        } else {
                            getRolesAndRightSuccess(obj);
                        }
                    }
                } else {
                    if (mIGetDataListener != null) {
                        mIGetDataListener.getFailed(0);
                    }
                }
            }
            // This sits outside the URL check, so endGet also runs for replies to other URLs.
            if (mIGetDataListener != null) {//无论成功失败都结束取数据流程
                mIGetDataListener.endGet();
            }
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> error) {
            // Failures here carry the client's error code, unlike the 0 used for parse and server
            // errors. Unrelated URLs get no callbacks here, not even endGet.
            if (error.url.equals(RestAPI.getInstance().LF_MY_ROLES_AND_RIGHTS)) {
                if (mIGetDataListener != null) {
                    mIGetDataListener.getFailed(error.code);
                    mIGetDataListener.endGet();
                }
            }
        }
    };

    private void getRolesAndRightSuccess(JSONObject jsonObject) {
        int roles = jsonObject.optInt("role");
        int rights = jsonObject.optInt("right");
        if (mIGetDataListener != null) {
            mIGetDataListener.getRoleAndRight(roles, rights);
        }
    }

    /**
     * 打开动态详情页
     */
    public static void launchDynamicDetailActivity(Context context, long roles, long rights, int dynamic_message_type, FansWallGraphicObject fansWallGraphicObject, DynamicDetailCommentEventObj commentInfo, int comeFromLiveRoomDetail,String id) {
        launchDynamicDetailActivity(context, roles, rights, dynamic_message_type, fansWallGraphicObject, commentInfo, comeFromLiveRoomDetail, id , false);
    }

    /**
     * Follows the same steps as the default listener, but with caller-supplied values. A dynamic
     * whose videoBizStatus is 0 only shows a toast, type 16 posts an app-protocol event on the
     * default EventBus with tab type 4, and any other type starts a detail screen. For example,
     * type 13 or 15 opens ActivityDetailActivity, while type 14 opens
     * DynamicWallDetailV2ActivityNew.
     */
    public static void launchDynamicDetailActivity(Context context, long roles, long rights, int dynamic_message_type, FansWallGraphicObject fansWallGraphicObject, DynamicDetailCommentEventObj commentInfo, int comeFromLiveRoomDetail, String id, boolean fromReplay) {
        MyLog.d("LJD", fansWallGraphicObject.videoBizStatus + "");
        if (fansWallGraphicObject.videoBizStatus == 0) {
            ToastUtil.showToast(context, "该动态正在审核中...");
            return;
        }

        if (fansWallGraphicObject.getType() == 16) {
            LinkInfoModel linkInfoModel = new LinkInfoModel();
            // aID must be a decimal number; otherwise Long.parseLong throws NumberFormatException
            // out of this method.
            linkInfoModel.mAnchorId = Long.parseLong(fansWallGraphicObject.aID);
            linkInfoModel.mTabType = 4;
            AppEvents.AppProtocolEvent appProtocolEvent = new AppEvents.AppProtocolEvent(context, fansWallGraphicObject.playUrl, linkInfoModel);
            EventBus.getDefault().post(appProtocolEvent);
        } else {
            Intent intent;
            if (fansWallGraphicObject.getType() == 13 || fansWallGraphicObject.getType() == 15) {
                intent = new Intent(context, ActivityDetailActivity.class);
            } else {
                intent = new Intent(context, DynamicWallDetailV2ActivityNew.class);
            }
            // Needed because context may not be an Activity, and starting an activity from any
            // other context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Bundle bundle = new Bundle();
            bundle.putParcelable("obj", fansWallGraphicObject);
            // Stored as ints, the type the detail screens read them as.
            bundle.putInt("roles", (int) roles);
            // A long outside int range keeps only its low 32 bits after the cast, for roles and
            // rights alike.
            bundle.putInt("rights", (int) rights);
            bundle.putInt("dynamic_message_type", dynamic_message_type);
            bundle.putParcelable("commentInfo", commentInfo);
            bundle.putInt("comeFromLiveRoomDetail", comeFromLiveRoomDetail);
            // roomId and fromReplay are sent only from this method; the default listener's intent
            // leaves them out.
            bundle.putString("roomId", id);
            bundle.putBoolean("fromReplay", fromReplay);
            intent.putExtras(bundle);
            context.startActivity(intent);

            // Only an Activity can override its transition, so other contexts get the system
            // animation.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.lf_activity_right_fade_in, R.anim.lf_activity_right_fade_out);
            }
        }
    }

    /**
     * For a request that is sent, calls normally come as startGet, then getRoleAndRight or
     * getFailed, then endGet; when offline, no method is called. getFailed receives 0 for parse,
     * server or send errors and the client's code for network exceptions.
     */
    public interface IGetDataListener {
        void startGet();

        void endGet();

        void getFailed(int code);

        void getRoleAndRight(int roles, int rights);
    }

    /**
     * Inner class, so it can read the outer instance's context and stored request fields.
     */
    final class DefaultImplGetDataListener implements IGetDataListener {

        @Override
        public void startGet() {
            WaitingProgressDialog.show(context, "", true, true);
        }

        @Override
        public void endGet() {
            WaitingProgressDialog.close();
        }

        /**
         * Does nothing; the dialog is still closed by the endGet that follows.
         */
        @Override
        public void getFailed(int code) {
        }

        @Override
        public void getRoleAndRight(int roles, int rights) {
            // Nothing opens when no dynamic was stored, as after getRolesAndRights with a bare
            // anchor id.
            if (mFansWallGraphicObject != null) {
                if (mFansWallGraphicObject.videoBizStatus == 0) {
                    ToastUtil.showToast(context, "该动态正在审核中...");
                    return;
                }
                if (mFansWallGraphicObject.getType() == 16) {
                    LinkInfoModel linkInfoModel = new LinkInfoModel();
                    linkInfoModel.mAnchorId = Long.parseLong(mFansWallGraphicObject.aID);
                    // Uses tab type 5, where launchDynamicDetailActivity uses 4.
                    linkInfoModel.mTabType = 5;
                    AppEvents.AppProtocolEvent appProtocolEvent = new AppEvents.AppProtocolEvent(context, mFansWallGraphicObject.playUrl, linkInfoModel);
                    EventBus.getDefault().post(appProtocolEvent);
                } else {
                    Intent intent;
                    if (mFansWallGraphicObject.getType() == 13 || mFansWallGraphicObject.getType() == 15|| mFansWallGraphicObject.getType() == 16) {
                        intent = new Intent(context, ActivityDetailActivity.class);
                    } else {
                        intent = new Intent(context, DynamicWallDetailV2ActivityNew.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The role and right values from the reply go into the extras together with
                    // the stored message type, comment and origin.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("obj", mFansWallGraphicObject);
                    bundle.putInt("roles", roles);
                    bundle.putInt("rights", rights);
                    bundle.putInt("dynamic_message_type", dynamic_message_type);
                    bundle.putParcelable("commentInfo", commentInfo);
                    bundle.putInt("comeFromLiveRoomDetail", comeFromLiveRoomDetail);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(R.anim.lf_activity_right_fade_in, R.anim.lf_activity_right_fade_out);
                    }
                }
            }
        }
    }
}
