/*
 * Builds and runs a user card's moderation menu: mesureOperate picks the actions allowed on the
 * target user from permission bits, showOperate displays them, and the item listener opens a
 * duration sub-menu, asks for confirmation or sends a request. Each request takes a request id
 * from SocketIOClient, keeps it in _sid_save and sends a serialized payload under an action key
 * while a waiting dialog shows. Replies arrive as EventBus events on the main thread, where
 * showToast closes the dialog, checks the reply id against _sid_save and runs a callback that
 * updates the cached user flags. The constructor registers with EventBus, so release must follow
 * to unregister and cancel the last send.
 */
package com.youku.laifeng.usercard.live.portrait.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.dialog.PegasusAlertDialog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.usercard.live.portrait.adapter.NewUserCardOperateAdapter;
import com.youku.laifeng.usercard.live.portrait.data.NewUserCardUserInfo;
import com.youku.laifeng.usercard.live.portrait.data.OperationItem;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one card, and mesureOperate must run before showOperate, because it creates
 * the adapter, dialog and entry list that showOperate and the item listener use.
 */
public class UserCardOperateUtil {
    private int mRoomType;
    /**
     * Used for dialogs, toasts and network checks; mesureOperate casts it to Activity, so it must
     * be one.
     */
    private Context mContext;
    /**
     * Request id of the most recent send. It starts empty, so release skips cancelSend until
     * something has been sent. Each new send overwrites it, so only the latest request's reply can
     * reach a success callback.
     */
    private String _sid_save = "";
    /**
     * Set by mesureOperate. Every send reads the target id u from it, and the reply callbacks
     * change its ib, ik, ika, im1 and im2 flags, so it must be set before any action runs.
     */
    private NewUserCardUserInfo mUserCardUserInfo;

    /**
     * Top-level entries chosen by mesureOperate. showOperate reloads them into the adapter, which
     * also undoes any sub-menu the item listener swapped in.
     */
    private List<OperationItem> operations;
    private BaseListAdapter<OperationItem> mAdapter;
    private INewUserCardOperateDialog mDialog;
    /**
     * Level passed to the last admin call. The add-manager reply handler reads it to pick which
     * flag to update; any value other than 1, including the initial 0, takes the Lv.2 branch.
     */
    private int flagAdmin;

    /**
     * Text sent with a report; report falls back to the target's name n when this is null or
     * empty.
     */
    private String mReportContent = "";

    /**
     * Registers this object for the onEventMainThread reply handlers below, so every instance
     * needs a matching release to unregister.
     */
    public UserCardOperateUtil(Context context, int roomType, String reportContent) {
        this.mRoomType = roomType;
        this.mContext = context;
        this.mReportContent = reportContent;
        EventBus.getDefault().register(this);
    }

    /**
     * Calling this before mesureOperate fails, because mAdapter and mDialog are still null.
     */
    public void showOperate() {
        mAdapter.replace(operations);
        mDialog.showDialog();
    }


    /**
     * Confirmation step for the actions that take no duration; the item listener only passes the
     * six items that have a message here. Confirm dismisses this dialog before dispatching to the
     * request method, and cancel only dismisses it.
     */
    private void showConfirmDialog(final OperationItem operation) {
        String dialogMsg = "";
        switch (operation) {
            case UN_KICK_OUT:
                dialogMsg = "你确认要解除踢出吗?";
                break;
            case UN_BAN:
                dialogMsg = "你确认要解除禁言吗?";
                break;
            case ADMIN_V1:
                dialogMsg = "你确认要设为Lv.1 管理员吗?";
                break;
            case ADMIN_V2:
                dialogMsg = "你确认要设为Lv.2 管理员吗?";
                break;
            case UN_ADMIN:
                dialogMsg = "你确认要解除管理员吗?";
                break;
            case GLOBAL_KICK_OUT:
                dialogMsg = "你确认要全站踢出该用户吗?";
                break;
        }


        PegasusAlertDialog.ShowAlertDialog(
                mContext,
                dialogMsg, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (operation) {
                            case UN_KICK_OUT:
                                unKickOut();
                                break;
                            case UN_BAN:
                                unBanSpeak();
                                break;
                            case ADMIN_V1:
                                // Both levels share one action key; admin stores the level in
                                // flagAdmin so the reply handler can tell them apart.
                                admin(1);
                                break;
                            case ADMIN_V2:
                                admin(2);
                                break;
                            case UN_ADMIN:
                                unAdmin();
                                break;
                            case GLOBAL_KICK_OUT:
                                globalKickOut();
                                break;
                        }
                    }
                },
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    //解除管理员(人秀)业务模型：解除管理员
    public void unAdmin() {
        // Returns before the waiting dialog shows, so nothing needs closing when the device is
        // offline.
        if (!checkNetworkOk()) {
            return;
        }

        // The dialog stays up until showToast closes it when the reply event arrives, or until the
        // catch below closes it if building the payload fails.
        WaitingProgressDialog.show(mContext, "正在解除管理员中...", true, true);

        String key = "XiuLiveCardCancleManager";
        try {
            // getSid supplies a request id for this action key; keeping it in _sid_save lets
            // showToast match the reply and lets release cancel the send.
            _sid_save = SocketIOClient.getInstance().getSid(key);
            SendObjTwoArg s = new SendObjTwoArg(_sid_save, mUserCardUserInfo.u);
            // The payload goes through FastJson to a string and is parsed back into an org.json
            // JSONObject for sendUp; that parse is the step that can throw JSONException.
            String json = FastJsonTools.serialize(s);
            JSONObject obj = new JSONObject(json);
            SocketIOClient.getInstance().sendUp(_sid_save, key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
            WaitingProgressDialog.close();
        }
    }

    //设置管理员(人秀)业务模型：设置管理员
    public void admin(int level) {
        if (!checkNetworkOk()) {
            return;
        }

        // Stored before sending so the add-manager reply handler knows which level the reply is
        // for; a second admin call before the first reply overwrites it.
        flagAdmin = level;

        // Any level other than 1 shows the Lv.2 text, while the request still carries the level
        // exactly as given.
        if (level == 1) {
            WaitingProgressDialog.show(mContext, "正在设为Lv.1 管理员中...", true, true);
        } else {
            WaitingProgressDialog.show(mContext, "正在设为Lv.2 管理员中...", true, true);
        }

        String key = "XiuLiveCardAddManager";//人秀添加管理员
        try {
            _sid_save = SocketIOClient.getInstance().getSid(key);
            // Adds the level as lv to the request id and target user id.
            SendObjAdmin s = new SendObjAdmin(_sid_save, mUserCardUserInfo.u, level);
            String json = FastJsonTools.serialize(s);
            JSONObject obj = new JSONObject(json);
            SocketIOClient.getInstance().sendUp(_sid_save, key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
            WaitingProgressDialog.close();
        }
    }

    //全站踢出(人秀)业务模型：全站踢人
    public void globalKickOut() {
        if (!checkNetworkOk()) {
            return;
        }

        WaitingProgressDialog.show(mContext, "正在全站踢出中...", true, true);

        String key = "XiuLiveCardKickAll";
        try {
            _sid_save = SocketIOClient.getInstance().getSid(key);
            // Same two-field payload as the unban, unkick and unadmin requests: request id and
            // target user id.
            SendObjTwoArg s = new SendObjTwoArg(_sid_save, mUserCardUserInfo.u);
            String json = FastJsonTools.serialize(s);
            JSONObject obj = new JSONObject(json);
            SocketIOClient.getInstance().sendUp(_sid_save, key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
            WaitingProgressDialog.close();
        }
    }

    //强制下麦(人秀)业务模型：强制下麦
    public void forcedStop(OperationItem operationItem) {
        if (!checkNetworkOk()) {
            return;
        }

        WaitingProgressDialog.show(mContext, "正在强制下麦中...", true, true);

        String key = "XiuLiveCardForceStop";
        try {
            _sid_save = SocketIOClient.getInstance().getSid(key);
            // The chosen FORCED item's toString() text goes into the rs field as the stop type, so
            // the server receives whatever text that item produces.
            ForceStopObj s = new ForceStopObj(_sid_save, mUserCardUserInfo.u, operationItem.toString());
            String json = FastJsonTools.serialize(s);
            JSONObject obj = new JSONObject(json);
            SocketIOClient.getInstance().sendUp(_sid_save, key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
            WaitingProgressDialog.close();
        }
    }

    /**
     * 解除踢出的业务模型
     */
    public void unKickOut() {
        if (!checkNetworkOk()) {
            return;
        }

        WaitingProgressDialog.show(mContext, "正在解除踢出中...", true, true);

        String key = "XiuLiveCardUnKick";

        try {
            _sid_save = SocketIOClient.getInstance().getSid(key);
            SendObjTwoArg s = new SendObjTwoArg(_sid_save, mUserCardUserInfo.u);
            String json = FastJsonTools.serialize(s);
            JSONObject obj = new JSONObject(json);
            SocketIOClient.getInstance().sendUp(_sid_save, key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
            WaitingProgressDialog.close();
        }

    }

    /**
     * 踢出的业务模型
     */
    public void kickOut(long time) {
        if (!checkNetworkOk()) {
            return;
        }

        WaitingProgressDialog.show(mContext, "正在踢出中...", true, true);

        String key = "XiuLiveCardKick";


        try {
            _sid_save = SocketIOClient.getInstance().getSid(key);
            // time is a duration in seconds chosen in the item listener, for example 86,400 for
            // KICK_OUT_DAY, and is sent as dt.
            SendObj s = new SendObj(_sid_save, mUserCardUserInfo.u, time);
            String json = FastJsonTools.serialize(s);
            JSONObject obj = new JSONObject(json);
            SocketIOClient.getInstance().sendUp(_sid_save, key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
            WaitingProgressDialog.close();
        }

    }

    /**
     * 禁言的业务模型
     */
    public void banSpeak(long time) {
        if (!checkNetworkOk()) {
            return;
        }

        WaitingProgressDialog.show(mContext, "正在禁言中...", true, true);

        String key = "XiuLiveCardBan";

        try {
            _sid_save = SocketIOClient.getInstance().getSid(key);
            // Same SendObj layout as kickOut; BAN_10_MIN gives dt = 600.
            SendObj s = new SendObj(_sid_save, mUserCardUserInfo.u, time);
            String json = FastJsonTools.serialize(s);
            JSONObject obj = new JSONObject(json);
            SocketIOClient.getInstance().sendUp(_sid_save, key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
            WaitingProgressDialog.close();
        }
    }

    /**
     * 解除禁言的业务模型
     */
    public void unBanSpeak() {
        if (!checkNetworkOk()) {
            return;
        }

        WaitingProgressDialog.show(mContext, "正在解除禁言中...", true, true);

        String key = "XiuLiveCardUnBan";


        try {
            _sid_save = SocketIOClient.getInstance().getSid(key);
            SendObjTwoArg s = new SendObjTwoArg(_sid_save, mUserCardUserInfo.u);
            String json = FastJsonTools.serialize(s);
            JSONObject obj = new JSONObject(json);
            SocketIOClient.getInstance().sendUp(_sid_save, key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
            WaitingProgressDialog.close();
        }
    }


    /**
     * Always two entries, so mesureOperate returns true whenever this list is chosen.
     */
    private List<OperationItem> superAdminGenerateOperations() {
        List<OperationItem> operations = new ArrayList<>();

        operations.add(OperationItem.GLOBAL_KICK_OUT);
        operations.add(OperationItem.FORCED_STOP);

        return operations;
    }

    private List<OperationItem> peopleLiveGenerateOperations() {
        List<OperationItem> operations = new ArrayList<>();

        if (haveRight(mUserCardUserInfo.rs, 1L)) {
            if (mUserCardUserInfo.ib == 1) {
                operations.add(OperationItem.UN_BAN);
            } else {
                operations.add(OperationItem.BAN);
            }
        }

        if (haveRight(mUserCardUserInfo.rs, 2L)) {
            if (mUserCardUserInfo.ik == 1) {
                operations.add(OperationItem.UN_KICK_OUT);
            } else {
                operations.add(OperationItem.KICK_OUT);
            }
        }

        if (haveRight(mUserCardUserInfo.rs, 8L)) {
            if (mUserCardUserInfo.ika == 0) {
                operations.add(OperationItem.GLOBAL_KICK_OUT);
            }
        }

        return operations;
    }

    /**
     * Builds entries in a fixed order: admin pair, ban, kick, global kick, each group gated by one
     * bit of rs through haveRight (4, 1, 2 and 8). With rs = 5 (4 | 1) and all flags 0, the list
     * is ADMIN_V1, ADMIN_V2, BAN.
     */
    private List<OperationItem> peopleXiuGenerateOperations() {
        List<OperationItem> operations = new ArrayList<>();

        if (haveRight(mUserCardUserInfo.rs, 4L)) {
            // Each admin level gets its appointment entry when its flag is not 1, and an UN_ADMIN
            // entry when it is.
            if (mUserCardUserInfo.im1 == 1) {
                operations.add(OperationItem.UN_ADMIN);
            } else {
                operations.add(OperationItem.ADMIN_V1);
            }

            if (mUserCardUserInfo.im2 == 1) {
                operations.add(OperationItem.UN_ADMIN);
            } else {
                operations.add(OperationItem.ADMIN_V2);
            }
        }

        if (haveRight(mUserCardUserInfo.rs, 1L)) {
            // ib == 1 offers unban; any other value offers BAN.
            if (mUserCardUserInfo.ib == 1) {
                operations.add(OperationItem.UN_BAN);
            } else {
                operations.add(OperationItem.BAN);
            }
        }

        if (haveRight(mUserCardUserInfo.rs, 2L)) {
            // ik == 1 offers unkick; any other value offers KICK_OUT.
            if (mUserCardUserInfo.ik == 1) {
                operations.add(OperationItem.UN_KICK_OUT);
            } else {
                operations.add(OperationItem.KICK_OUT);
            }
        }

        if (haveRight(mUserCardUserInfo.rs, 8L)) {
            // Global kick is offered only while ika is 0, and no entry reverses it; its reply
            // handler only moves ika from 0 to 1.
            if (mUserCardUserInfo.ika == 0) {
                operations.add(OperationItem.GLOBAL_KICK_OUT);
            }
        }

        return operations;
    }


    /**
     * Shows an error when offline and returns false; each action calls it before showing the
     * waiting dialog or taking a request id.
     */
    private boolean checkNetworkOk() {
        boolean isOk = true;
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ErrorContants.showerror(mContext, "网络连接失败，请稍后重试");
            isOk = false;
        }
        return isOk;
    }

    public void report() {
        // Writes the fallback back into mReportContent, so later reports from this instance reuse
        // the name.
        if (TextUtils.isEmpty(mReportContent)) {
            mReportContent = mUserCardUserInfo.n;
        }

        // Every value goes into the map as a string: type as 1, isroom as true, and the current
        // user's own nickname as name.
        int type = 1;
        String myName = UserInfo.getInstance().getUserInfo().getNickName();
        String content = mReportContent;
        boolean isroom = true;

        final Map<String, String> rs = new HashMap<String, String>();
        rs.put("type", StringUtils.valueOf(type));
        rs.put("name", myName);
        rs.put("isroom", String.valueOf(isroom));
        rs.put("content", content);

        // The report is not sent from here; posting the protocol event with these parameters hands
        // it to that event's subscribers.
        AppEvents.AppInnerProtocolEvent event = new AppEvents.AppInnerProtocolEvent(mContext, "lf://report", rs);
        EventBus.getDefault().post(event);


    }

    /**
     * Tests one permission bit with a bitwise AND. With roomStatus = 6, right = 2 gives 6 & 2 = 2,
     * true, while right = 1 gives 0, false.
     */
    public static boolean haveRight(long roomStatus, long right) {
        return (roomStatus & right) != 0;

    }

    /**
     * Dismisses the menu first, then reads the item at position from the adapter, so position
     * refers to whichever list is loaded at that moment. Sub-menu entries replace the adapter
     * contents and reopen the same dialog, and picking one of them sends the request without a
     * confirmation step.
     */
    private BaseListAdapter.OnItemClickListener mItemClickListener = new BaseListAdapter.OnItemClickListener() {

        @Override
        public void onClick(int position) {
            mDialog.dismissDialog();
            OperationItem operation = mAdapter.getItem(position);

            switch (operation) {
                case REPORT:
                    report();
                    break;
                case KICK_OUT:
                    List<OperationItem> setItems = new ArrayList<>();
                    setItems.add(OperationItem.KICK_OUT_HOUR);
                    setItems.add(OperationItem.KICK_OUT_DAY);
                    setItems.add(OperationItem.KICK_OUT_MONTH);
                    setItems.add(OperationItem.KICK_OUT_YEAR);
                    mAdapter.replace(setItems);
                    mDialog.showDialog();
                    break;
                case UN_KICK_OUT:
                    showConfirmDialog(OperationItem.UN_KICK_OUT);
                    break;
                case BAN:
                    List<OperationItem> setItems2 = new ArrayList<>();
                    setItems2.add(OperationItem.BAN_10_MIN);
                    setItems2.add(OperationItem.BAN_30_MIN);
                    setItems2.add(OperationItem.BAN_HOUR);
                    setItems2.add(OperationItem.BAN_DAY);
                    mAdapter.replace(setItems2);
                    mDialog.showDialog();
                    break;
                case UN_BAN:
                    showConfirmDialog(OperationItem.UN_BAN);
                    break;
                case ADMIN_V1:
                    showConfirmDialog(OperationItem.ADMIN_V1);
                    break;
                case ADMIN_V2:
                    showConfirmDialog(OperationItem.ADMIN_V2);
                    break;
                case UN_ADMIN:
                    showConfirmDialog(OperationItem.UN_ADMIN);
                    break;
                case GLOBAL_KICK_OUT:
                    showConfirmDialog(OperationItem.GLOBAL_KICK_OUT);
                    break;
                case FORCED_STOP:
                    List<OperationItem> forcedItems = new ArrayList<>();
                    forcedItems.add(OperationItem.FORCED_0);
                    forcedItems.add(OperationItem.FORCED_1);
                    forcedItems.add(OperationItem.FORCED_2);
                    forcedItems.add(OperationItem.FORCED_3);
                    forcedItems.add(OperationItem.FORCED_4);
                    forcedItems.add(OperationItem.FORCED_5);
                    mAdapter.replace(forcedItems);
                    mDialog.showDialog();
                    break;
                case KICK_OUT_HOUR:
                    // Durations are in seconds: one hour is 3,600.
                    kickOut(60 * 60);
                    break;
                case KICK_OUT_DAY:
                    kickOut(60 * 60 * 24);
                    break;
                case KICK_OUT_MONTH:
                    // Thirty days: 60 * 60 * 24 * 30 = 2,592,000 seconds.
                    kickOut(60 * 60 * 24 * 30);
                    break;
                case KICK_OUT_YEAR:
                    // The int product is 60*60*24*365 = 31,536,000. It still fits in an int
                    // and is widened to long on the call.
                    kickOut(60 * 60 * 24 * 365);
                    break;
                case BAN_10_MIN:
                    banSpeak(60 * 10);
                    break;
                case BAN_30_MIN:
                    banSpeak(60 * 30);
                    break;
                case BAN_HOUR:
                    banSpeak(60 * 60);
                    break;
                case BAN_DAY:
                    banSpeak(60 * 60 * 24);
                    break;
                // All six forced-stop choices send the same request; only the item passed along
                // differs.
                case FORCED_0:
                case FORCED_1:
                case FORCED_2:
                case FORCED_3:
                case FORCED_4:
                case FORCED_5:
                    forcedStop(operation);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Implemented by the dialog that mesureOperate creates. The item listener calls dismissDialog
     * before handling a click, and calls showDialog to reopen it with a sub-menu.
     */
    public interface INewUserCardOperateDialog {
        void showDialog();

        void dismissDialog();
    }

    /**
     * Payload for the add-manager request; the int level is widened to long when stored in lv.
     */
    public static class SendObjAdmin implements Serializable {
        public String _sid;
        public long ti;//目标用户id,
        public long lv;//管理员等级 1 为一级,  2 为二级

        public SendObjAdmin() {

        }

        public SendObjAdmin(String sid, long tis, int level) {
            _sid = sid;
            ti = tis;
            lv = level;
        }
    }

    /**
     * Keeps the user info, builds a fresh adapter and dialog bound to the item listener, and
     * chooses the entry list. The super-admin list is used only when the target's id u equals
     * roomActorId and its or field carries the super-admin role. Returns true only for two or more
     * entries: a user whose rs has just bit 1 gets a single BAN or UN_BAN entry, and the result is
     * false.
     */
    public boolean mesureOperate(NewUserCardUserInfo userCardUserInfo, long roomActorId) {
        mUserCardUserInfo = userCardUserInfo;
        mAdapter = new NewUserCardOperateAdapter(mContext);
        mAdapter.setOnItemClickListener(mItemClickListener);
        // Throws ClassCastException when the context given to the constructor is not an Activity.
        mDialog = new NewUserCardOperateDialog(mAdapter, (Activity) mContext);

        if (userCardUserInfo.u == roomActorId && RoleAndAuthorityUtil.haveRole(userCardUserInfo.or, RoleAndAuthorityUtil.role_super_admin)) {
            operations = superAdminGenerateOperations();
        } else {
            operations = peopleXiuGenerateOperations();
        }

        return operations.size() > 1;
    }

    /**
     * Request body holding only the request id and the target user id; its public fields become
     * the JSON keys.
     */
    public static class SendObjTwoArg implements Serializable {
        public String _sid; //请求Id
        public long ti;//目标用户id

        public SendObjTwoArg() {

        }

        public SendObjTwoArg(String sid, long tis) {
            ti = tis;
            _sid = sid;
        }
    }

    /**
     * Request body for timed kick and ban; dt comes from the durations in the item listener.
     */
    public static class SendObj implements Serializable {
        public String _sid;//请求Id
        public long ti;//目标用户id,
        public long dt;//时间, 1小时=3600

        public SendObj() {

        }

        public SendObj(String sid, long tis, long dts) {
            _sid = sid;
            ti = tis;
            dt = dts;
        }
    }


    /**
     * Request body for a forced stop; rs carries the text of the chosen FORCED item.
     */
    public static class ForceStopObj implements Serializable {
        public String _sid; //请求Id
        public long ti; //目标用户id

        public String rs; //下麦类型

        public ForceStopObj() {

        }

        public ForceStopObj(String sid, long tis, String rss) {
            _sid = sid;
            ti = tis;
            rs = rss;
        }
    }

    /**
     * Cancels only the most recent send, since _sid_save holds one id. After unregistering, no
     * reply handler here runs, so later replies produce no toast and no flag change.
     */
    public void release() {
        if (!TextUtils.isEmpty(_sid_save)) {
            SocketIOClient.getInstance().cancelSend(_sid_save);
        }

        EventBus.getDefault().unregister(this);
    }


    /**
     * On success ib is toggled rather than set, so a later mesureOperate offers the opposite
     * entry; the toast text is fixed and ignores the server's m.
     */
    public void onEventMainThread(ImUpDownEvents.PeopleXiuLiveCardBanEvent event) {
        showToast(event.isTimeOut, event.responseArgs, new CallBack() {
            @Override
            public void success(String m) {
                if (mUserCardUserInfo.ib == 1) {
                    mUserCardUserInfo.ib = 0;
                } else {
                    mUserCardUserInfo.ib = 1;
                }

                ToastUtil.showToast(mContext, "该用户已经被你禁言");
            }

            @Override
            public void failed(String m) {
                ToastUtil.showToast(mContext, m);
            }
        });
    }

    /**
     * Toggles ib the same way as the ban reply; the two handlers differ only in their toast text.
     */
    public void onEventMainThread(ImUpDownEvents.PeopleXiuLiveCardUnBanEvent event) {
        showToast(event.isTimeOut, event.responseArgs, new CallBack() {
            @Override
            public void success(String m) {
                if (mUserCardUserInfo.ib == 1) {
                    mUserCardUserInfo.ib = 0;
                } else {
                    mUserCardUserInfo.ib = 1;
                }
                ToastUtil.showToast(mContext, "解禁操作成功");
            }

            @Override
            public void failed(String m) {
                ToastUtil.showToast(mContext, m);
            }
        });
    }

    /**
     * Besides toggling ik, success posts LocalKickOutEvent with the target id so other EventBus
     * subscribers can react to the kick.
     */
    public void onEventMainThread(ImUpDownEvents.PeopleXiuLiveCardKickEvent event) {
        showToast(event.isTimeOut, event.responseArgs, new CallBack() {
            @Override
            public void success(String m) {
                if (mUserCardUserInfo.ik == 1) {
                    mUserCardUserInfo.ik = 0;
                } else {
                    mUserCardUserInfo.ik = 1;
                }
                ToastUtil.showToast(mContext, "已踢出，该用户已由客服审核");


                EventBus.getDefault().post(new ViewerLiveEvents.LocalKickOutEvent(mUserCardUserInfo.u));
            }

            @Override
            public void failed(String m) {
                ToastUtil.showToast(mContext, m);
            }
        });
    }

    /**
     * Toggles ik the same way as the kick reply, but posts no event.
     */
    public void onEventMainThread(ImUpDownEvents.PeopleXiuLiveCardUnKickEvent event) {
        showToast(event.isTimeOut, event.responseArgs, new CallBack() {
            @Override
            public void success(String m) {
                if (mUserCardUserInfo.ik == 1) {
                    mUserCardUserInfo.ik = 0;
                } else {
                    mUserCardUserInfo.ik = 1;
                }
                ToastUtil.showToast(mContext, "解禁操作成功");
            }

            @Override
            public void failed(String m) {
                ToastUtil.showToast(mContext, m);
            }
        });
    }

    /**
     * Success sets ika only from 0 to 1 and prefers the server text m, using a fixed message when
     * m is empty.
     */
    public void onEventMainThread(ImUpDownEvents.PeopleXiuLiveCardKickAllEvent event) {
        showToast(event.isTimeOut, event.responseArgs, new CallBack() {
            @Override
            public void success(String m) {
                if (mUserCardUserInfo.ika == 0) {
                    mUserCardUserInfo.ika = 1;
                }
                if (TextUtils.isEmpty(m)) {
                    ToastUtil.showToast(mContext, "Duang~已全站踢出");
                } else {
                    ToastUtil.showToast(mContext, m);
                }
            }

            @Override
            public void failed(String m) {
                ToastUtil.showToast(mContext, m);
            }
        });
    }


    /**
     * Level 1 success clears im2 and toggles im1; any other flagAdmin value clears im1 and toggles
     * im2. Either way at most one level flag is 1 afterwards.
     */
    public void onEventMainThread(ImUpDownEvents.XiuLiveCardAddManagerEvent event) {
        if (flagAdmin == 1) {
            showToast(event.isTimeOut, event.responseArgs, new CallBack() {
                @Override
                public void success(String m) {
                    mUserCardUserInfo.im2 = 0;
                    if (mUserCardUserInfo.im1 == 1) {
                        mUserCardUserInfo.im1 = 0;
                    } else {
                        mUserCardUserInfo.im1 = 1;
                    }

                    ToastUtil.showToast(mContext, "任命频道LV1管理员成功");
                }

                @Override
                public void failed(String m) {
                    ToastUtil.showToast(mContext, m);
                }
            });
        } else {
            showToast(event.isTimeOut, event.responseArgs, new CallBack() {
                @Override
                public void success(String m) {
                    mUserCardUserInfo.im1 = 0;
                    if (mUserCardUserInfo.im2 == 1) {
                        mUserCardUserInfo.im2 = 0;
                    } else {
                        mUserCardUserInfo.im2 = 1;
                    }

                    ToastUtil.showToast(mContext, "任命频道LV2管理员成功");
                }

                @Override
                public void failed(String m) {
                    ToastUtil.showToast(mContext, m);
                }
            });
        }
    }

    /**
     * Success clears both level flags, whichever level the user held.
     */
    public void onEventMainThread(ImUpDownEvents.XiuLiveCardCancelManagerEvent event) {
        showToast(event.isTimeOut, event.responseArgs, new CallBack() {
            @Override
            public void success(String m) {
                mUserCardUserInfo.im1 = 0;

                mUserCardUserInfo.im2 = 0;

                ToastUtil.showToast(mContext, "已解除频道管理员权限");
            }

            @Override
            public void failed(String m) {
                ToastUtil.showToast(mContext, m);
            }
        });
    }


    /**
     * No cached flag changes here; only a toast, preferring the server text m.
     */
    public void onEventMainThread(ImUpDownEvents.XiuLiveCardForceStopEvent event) {
        showToast(event.isTimeOut, event.responseArgs, new CallBack() {
            @Override
            public void success(String m) {
                if (TextUtils.isEmpty(m)) {
                    ToastUtil.showToast(mContext, "已被强制下麦");
                } else {
                    ToastUtil.showToast(mContext, m);
                }
            }

            @Override
            public void failed(String m) {
                ToastUtil.showToast(mContext, m);
            }
        });
    }


    /**
     * Shared reply handling for every action. It closes the waiting dialog first, so the dialog
     * goes away on timeout, failure and success alike.
     */
    private void showToast(final boolean isTimeOut, String responseArgs, CallBack listener) {
        WaitingProgressDialog.close();
        // A timeout shows its own toast and calls neither callback, so no flag changes.
        if (isTimeOut) {
            ToastUtil.showToast(mContext, "数据超时了,请稍候重试");
            return;
        }

        try {
            JSONObject obj = new JSONObject(responseArgs);
            JSONObject body_obj = obj.optJSONObject("body");
            // cd defaults to -1 when missing, so a body without cd is treated as a failure.
            int cd = body_obj.optInt("cd", -1);
            if (cd == 0) {
                String _sid = body_obj.optString("_sid", "");
                // Even with cd 0, a reply whose _sid differs from the latest request id of this
                // instance goes to failed, for example a reply to an older request after a newer
                // one overwrote _sid_save.
                if (_sid.equals(_sid_save)) {

                    if (listener != null) {
                        listener.success(body_obj.optString("m", ""));
                    }

                } else {
                    // Falls back to a generic error text when the body has no m.
                    if (listener != null) {
                        listener.failed(body_obj.optString("m", "数据异常了"));
                    }

                }
            } else {
                if (listener != null) {
                    listener.failed(body_obj.optString("m", "数据异常了"));
                }

            }
        } catch (Exception e) {
            // A reply that is not JSON, or one without a body object, ends here: the exception is
            // only logged and neither callback runs.
            e.printStackTrace();
        }
    }

    /**
     * Receives the server message m from showToast. success is called only for cd 0 with a
     * matching request id, and failed for every other parsed reply.
     */
    public interface CallBack {
        void success(String m);

        void failed(String m);
    }
}
