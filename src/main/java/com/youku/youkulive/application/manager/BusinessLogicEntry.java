/*
 * Routes an anchor id, a room id or a room link to a screen by querying the server and then
 * calling AppProtocolManager. enter(Context, String) passes a link's numeric last path segment to
 * enter(Context, int, String), which fetches the room's user id. reqRoomShowStatus then fetches
 * the room's show status and jumps either to the link plus an rt parameter or to the user page.
 * enter(Context, long) makes one fans-wall lookup and jumps to the room or the user page. Each
 * path first shows a shared loading dialog whose back key aborts tracked requests and sets
 * mBackPressed, so late responses skip navigation.
 */
package com.youku.youkulive.application.manager;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baselib.utils.NumberUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.someonepagewidget.common.model.AnchorInfo;
import com.youku.youkulive.application.module.bean.RoomStatusInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class  BusinessLogicEntry {

    /**
     * Set by the back key on the loading dialog. A response that reaches a jump checks it and
     * skips navigation. It is cleared by that check, by closeDialog or when a lookup starts.
     */
    private static AtomicBoolean mBackPressed = new AtomicBoolean(false);

    /**
     * Minimum gap, in milliseconds, between two accepted calls of enter(Context, int, String).
     */
    private static final long SLEEP_TIME = 2 * 1000;
    /**
     * elapsedRealtime of the last accepted room-id lookup; rejected calls leave it unchanged, so
     * they don't extend the window.
     */
    private static long mLastTime = 0;

    /**
     * Ids of in-flight room lookups, added in onStart and removed when a response or exception
     * arrives; the back key aborts each remaining id and clears the set. Requests from
     * enter(Context, long) are never added, so the back key can't abort them and only mBackPressed
     * stops their jump.
     */
    private static Set<Long> mRequestIds = Collections.synchronizedSet(new HashSet<Long>());

    /**
     * Looks up the anchor on the fans-wall endpoint: show equal to 1 sends the user into the
     * anchor's room by roomId, and any other show value sends them to the anchor's user page. A
     * null info or anchor ends with only the dialog closed. Unlike the room-id overload, there is
     * no debounce here.
     */
    public static final void enter(final Context context, long id) {
        final long anchorId = id;
        showLoadingViewForMainThread(context);

        LFHttpClient.ParamsBuilder paramsBuilder = new LFHttpClient.ParamsBuilder();
        paramsBuilder.add("aid", anchorId);

        // The cast needs an Activity; any other Context throws ClassCastException after the dialog
        // is already requested and before the request is sent.
        LFHttpClient.getInstance().get((Activity) context, RestAPI.getInstance().ENTER_FANS_WALL,
                paramsBuilder.build(), new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // Closing first means every outcome hides the dialog; closeDialog clears
                        // the back flag, so it is read before.
                        boolean cancelled = mBackPressed.get();
                        closeDialog();
                        if (response.isSuccess()) {
                            AnchorInfo info = FastJsonTools.deserialize(response.responseData, AnchorInfo.class);
                            if (info != null && info.anchor != null) {
                                if (info.anchor.show == 1) {
                                    if(cancelled){
                                        mBackPressed.set(false);
                                    }else {
                                        String protocol = LFProtocolUtil.getEnterRoomProtocolByRoomId(String.valueOf(info.anchor.roomId));
                                        AppProtocolManager.jumpActivityByProtocol(context, protocol);
                                    }
                                } else {
                                    if(cancelled){
                                        mBackPressed.set(false);
                                    }else {
                                        String protocol = LFProtocolUtil.getEnterUserPageProtocol(String.valueOf(anchorId));
                                        AppProtocolManager.jumpActivityByProtocol(context, protocol);
                                    }
                                }
                            }
                        } else {
                            // A null or empty message shows no toast, so a failure can end
                            // silently with just the dialog closed.
                            if (!TextUtils.isEmpty(response.responseMessage)){
                                ToastUtil.showToast(context, response.responseMessage);
                            }
                        }

                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        closeDialog();
                        if (!TextUtils.isEmpty(response.responseMessage)){
                            ToastUtil.showToast(context, response.responseMessage);
                        }
                    }
                });

    }

    /**
     * Debounced: with calls at 10,000 ms and 11,500 ms of uptime, the second gives 1,500 < 2,000
     * and returns at once without a dialog, while a call at 12,000 ms passes. An accepted call
     * fetches the room's user id, and reqRoomShowStatus decides where to go.
     */
    public static final void enter(final Context context, final int id, final String link) {

        long now = SystemClock.elapsedRealtime();
        if(now - mLastTime < SLEEP_TIME){
            return;
        }
        mLastTime = SystemClock.elapsedRealtime();

        final int roomId = id;
        showLoadingViewForMainThread(context);
        LFHttpClient.ParamsBuilder paramsBuilder = new LFHttpClient.ParamsBuilder();
        paramsBuilder.add("rid", roomId);


        LFHttpClient.getInstance().get((Activity) context, RestAPI.getInstance().LF_GET_USERID_BY_ROOMID,
                paramsBuilder.build(), new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onStart(long requestId) {
                        super.onStart(requestId);
                        // Registers the request so the back key on the dialog can abort it.
                        mRequestIds.add(requestId);
                    }
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // Removed first so the back handler won't try to abort a request that has
                        // already finished.
                        mRequestIds.remove(response.requestId);
                        final LFHttpClient.OkHttpResponse<String> userResponse = response;
                        if (userResponse == null){
                            closeDialog();
                            return;
                        }

                        // The success body is taken as the plain user id, and -1 marks empty text
                        // or a parse failure: "12345" gives 12345, while "abc" throws
                        // NumberFormatException and leaves -1.
                        long uid = -1;
                        if (userResponse.isSuccess()) {
                            String uidString = userResponse.response;
                            try {
                                if(!TextUtils.isEmpty(uidString)) {
                                    uid = Long.parseLong(uidString);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                uid = -1;
                            }

                        }

                        // Only a positive id goes on to the status lookup; zero, negatives and
                        // failures close the dialog without navigation or message.
                        if(uid > 0){
                            reqRoomShowStatus(context, roomId, uid, link);
                        }else{
                            closeDialog();
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                        mRequestIds.remove(okHttpResponse.requestId);
                        closeDialog();
                    }
        });
    }

    /**
     * Second step of a room-id lookup; the room id goes both into the ROOM_SHOW_STATUS format and
     * into the roomId parameter. Type 9 or isShow true jumps to the original link with rt set to
     * the room type; otherwise the user goes to uid's user page. Every outcome closes the dialog
     * except a back-pressed one, where the back handler has already cancelled it.
     */
    private static void reqRoomShowStatus(final Context context, final int roomId, final long uid, final String link) {
        LFHttpClient.ParamsBuilder paramsBuilder;
        paramsBuilder = new LFHttpClient.ParamsBuilder();
        paramsBuilder.add("roomId", roomId);
        String url = String.format(RestAPI.getInstance().ROOM_SHOW_STATUS, String.valueOf(roomId));

        LFHttpClient.getInstance().get((Activity)context, url, paramsBuilder.build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onStart(long requestId) {
                        super.onStart(requestId);
                        mRequestIds.add(requestId);
                    }

                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        mRequestIds.remove(response.requestId);
                        if (response.isSuccess()) {
                            RoomStatusInfo rst = FastJsonTools.deserialize(response.responseData, RoomStatusInfo.class);
                            // Data that can't be deserialized ends the lookup with the dialog
                            // closed and no message.
                            if (rst == null) {
                                closeDialog();
                                return;
                            }
                            // type 9 is a multi-broadcast room
                            if (rst.type == 9 || rst.isShow) {
                                // A set flag means the user backed out while this request was in
                                // flight; the flag is consumed and nothing opens.
                                if(mBackPressed.get()){
                                    mBackPressed.set(false);
                                }else {
                                    // For example, link "a/b" with type 9 becomes "a/b?rt=9"; see
                                    // addUrlValue for the separator rules.
                                    String webProtocol = BusinessLogicEntry.addUrlValue(link, "rt", String.valueOf(rst.type));
                                    AppProtocolManager.jumpActivityByProtocol(context, webProtocol);
                                    closeDialog();
                                }
                            } else {
                                if(mBackPressed.get()){
                                    mBackPressed.set(false);
                                }else {
                                    String protocol ;
                                    if (uid > 0) {
                                        protocol = LFProtocolUtil.getEnterUserPageProtocol(String.valueOf(uid));
                                        AppProtocolManager.jumpActivityByProtocol(context, protocol);
                                    } else {
                                        ToastUtil.showToast(context, "不合法的用户");
                                    }
                                    closeDialog();
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(response.responseMessage)) {
                                ToastUtil.showToast(context, response.responseMessage);
                            }
                            closeDialog();
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                        mRequestIds.remove(okHttpResponse.requestId);
                        closeDialog();
                    }
                });
    }

    /**
     * The dialog must be shown on the main thread, so calls from other threads post it there,
     * while the flag reset runs at once on the calling thread.
     */
    private static void showLoadingViewForMainThread(final Context context) {
        // A back flag left by an earlier aborted lookup must not cancel this one.
        mBackPressed.set(false);
        if(UIUtil.isRunInMainThread()){
            showLoadingDialog(context);
        }else {
            UIUtil.post(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog(context);
                }
            });
        }
    }

    /**
     * Reads the room id from the link's last path segment, so a link ending in /123 goes on as
     * room 123. A null or empty link, or an id not above zero, does nothing. If parsing throws,
     * for example on a last segment "abc", the raw link is opened as a protocol instead.
     */
    public static final void enter(final Context context, String link) {
        // 处理直播间的路由
        try {
            if (!TextUtils.isEmpty(link)) {
                final Uri uri = Uri.parse(link);
                String roomID = String.valueOf(ContentUris.parseId(uri));
                int id = NumberUtil.parseInteger(roomID);
                if (id> 0){
                    enter(context, id, link);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppProtocolManager.jumpActivityByProtocol(context, link);
        }
    }


    /**
     * Clears the back flag, then closes the dialog on the main thread only if one is showing, so a
     * call with no dialog just resets the flag.
     */
    private static void closeDialog() {
        mBackPressed.set(false);
        if(UIUtil.isRunInMainThread()){
            if (WaitingProgressDialog.isShowingDialog()) {
                WaitingProgressDialog.close();
            }
        }else {
            UIUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (WaitingProgressDialog.isShowingDialog()) {
                        WaitingProgressDialog.close();
                    }
                }
            });
        }
    }

    /**
     * Shows the dialog only if none is showing, so the second step of a lookup reuses the first
     * step's dialog. On the back key's ACTION_DOWN the listener aborts every tracked request,
     * empties the set, cancels the dialog and sets mBackPressed, returning true to consume the
     * key; other keys return false and pass on.
     */
    private static final void showLoadingDialog(final Context context){
        if (!WaitingProgressDialog.isShowingDialog()) {
            WaitingProgressDialog.show(context, "正在加载,请稍候...", false, true, new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (mRequestIds != null && mRequestIds.size() > 0) {
                            Iterator<Long> it = mRequestIds.iterator();
                            while (it.hasNext()) {
                                LFHttpClient.getInstance().abort(it.next());
                            }
                            mRequestIds.clear();
                        }
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        // Responses that still arrive after the abort read this flag and skip
                        // their jump.
                        mBackPressed.set(true);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Appends name=value to src with the separator its query state needs; any null or empty
     * argument returns src unchanged. A src containing "/" is read as plain: "a/b" gives
     * "a/b?rt=9", "a/b?x=1" gives "a/b?x=1&rt=9", and "a/b?" gives "a/b?rt=9" with no extra
     * separator. A src without "/" is read as percent-encoded, testing %3F and %3D instead of ?
     * and =, and joining with %3F or %26.
     */
    public static String addUrlValue(String src, String name, String value) {
        if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            String joinString;
            if (!src.contains("/")) {
                if (!src.contains("%3F") || src.contains("%3D")) {
                    if (src.contains("%3F") && src.contains("%3D")) {
                        joinString = "%26";
                    } else {
                        joinString = "%3F";
                    }
                } else {
                    joinString = "";
                }
            } else if (!src.contains("?") || src.contains("=")) {
                if (src.contains("?") && src.contains("=")) {
                    joinString = "&";
                } else {
                    joinString = "?";
                }
            } else {
                joinString = "";
            }

            src = src + joinString + name + "=" + value;
        }

        return src;
    }

}
