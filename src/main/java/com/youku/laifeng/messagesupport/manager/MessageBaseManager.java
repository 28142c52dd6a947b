/*
 * Keeps one user's notification messages of one message type in a local database and keeps that
 * store in step with a server over HTTP. The constructor checks the login, opens the subclass's
 * DAO, builds an in-memory NotifyMessagCache and fetches new messages, then registers for EventBus
 * events, which it filters by getMessageType() and routes to listing, marking read or deleting.
 * Server responses are parsed and written on the shared single-thread mPool, the cache count is
 * trimmed to CACHE_COUNT, and the unread count is posted as a NotifyNotReadedCountEvent. Per-user
 * SharedPreferences hold the init-cursor flag, the init cursor and the latest read id. close()
 * unregisters the instance and clears its state.
 */
package com.youku.laifeng.messagesupport.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.http.LFHttpClient.OkHttpResponse;
import com.youku.laifeng.baselib.support.http.LFHttpClient.ParamsBuilder;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.messagesupport.dao.NotifyMessageBaseDao;
import com.youku.laifeng.messagesupport.event.MessageEvents;
import com.youku.laifeng.messagesupport.event.MessageEvents.NotifyNotReadedCountEvent;
import com.youku.laifeng.messagesupport.event.UserCenterEvents;
import com.youku.laifeng.messagesupport.event.UserCenterEvents.RetUserCenterMsgContentEvent;
import com.youku.laifeng.messagesupport.event.UserCenterEvents.UserMsgCenterComeDelEvent;
import com.youku.laifeng.messagesupport.model.NotifyDataBean;
import com.youku.laifeng.messagesupport.model.UserMsgContentBean;
import com.youku.laifeng.messagesupport.model.UserMsgJsonBean;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息基类管理
 */

public abstract class MessageBaseManager {

    private static final String TAG = "devuser";
    /**
     * Public alias of the private log tag, so other classes can log under the same tag.
     */
    public static final String TAG2 = TAG;

    /**
     * Supplied by the subclass for the given context and uid; doLogin calls it only after
     * isLogin(mUid) passes, and every later database step goes through the returned DAO.
     */
    protected abstract NotifyMessageBaseDao getNotifyMessageDao(Context context, String uid);

    /**
     * Prefix of the per-user SharedPreferences file name; it is read once into SP_NAME when the
     * instance is built.
     */
    protected abstract String getSPName();

    /**
     * Compared with each incoming event's type field so an instance only handles its own type, and
     * sent as the msgType parameter of every request.
     */
    protected abstract int getMessageType();

    /**
     * A history delete asks the server to drop everything up to the newest cached id and drops the
     * table on success; otherwise the listed ids are deleted on the server and then locally.
     */
    protected void handleDeleteNotifyEvent(UserCenterEvents.DeleteNotifyEvent deleteNotifyEvent) {
        if (deleteNotifyEvent.isDeleteHistory) {
            // Taken from the cache: -1 if the cache's latest bean was set to null, 0 if it was
            // never set.
            mDeleteHistoryId = getLatestMessagId();
            requestDeleteHistory(mDeleteHistoryId);
        } else {
            mDeleteIds = deleteNotifyEvent.deleteIds;
            requestDeleteNotify(mDeleteIds);
        }
    }

    /**
     * Static, so the database writes of all manager instances run one at a time, in the order they
     * were submitted.
     */
    private static ExecutorService mPool = Executors.newSingleThreadExecutor();

    private Context mContext;
    /**
     * doLogin runs before register(this), so the onEvent handlers only start receiving events once
     * login and the first message request have been started.
     */
    public MessageBaseManager(Context context, String info) {
        mContext = context;
        MyLog.i(TAG, "--------------------------------Start-------");
        MyLog.i(TAG, "message type = " + getMessageType());
        MyLog.d(TAG, "info = " + info);
        doLogin(info);
        EventBus.getDefault().register(this);
    }

    // asks (list, mark read, delete) and pushed deletes for this manager's message type

    public void onEventBackgroundThread(UserCenterEvents.GetUserCenterMsgContentEvent event) {
        // Each handler below drops events meant for another message type, because every instance
        // gets every event of that class.
        if (event.msgType == getMessageType()) {
            onGetNotifyMessages(event);
        }
    }

    /**
     * Marks every stored message up to the newest cached id as read and reports that id to the
     * server.
     */
    public void onEventBackgroundThread(UserCenterEvents.UserMsgCenterOperateReadedEvent event) {
        if (event.type == getMessageType()) {
            onMarkAsread();
        }
    }

    /**
     * Marks read locally up to the given cursor only; nothing is sent to the server.
     */
    public void onEventBackgroundThread(UserCenterEvents.UserMsgCenterSetasReadEvent event) {
        if (event.mType == getMessageType()) {
            onMarkAsread(event.mReadedCursor);
        }
    }

    public void onEventBackgroundThread(UserCenterEvents.DeleteNotifyEvent event) {
        if (event.mType == getMessageType()) {
            handleDeleteNotifyEvent(event);
        }
    }

    /**
     * Deletes pushed from the server (MQTT) for this type; the ids are removed locally only.
     */
    public void onEventBackgroundThread(UserMsgCenterComeDelEvent event) {
        if (event.mNotifyType == getMessageType()) {
            onMQTTDelNotifyMessage(event);
        }
    }

    /**
     * When the login check fails, the DAO and cache stay null and nothing is requested, and the
     * methods that check isLogin return early.
     */
    private void doLogin(String info) {
        mUid = info;
        if (isLogin(mUid)) {
            MyLog.d(TAG, "doLogin[]>>>>>muid = " + mUid);
            mNotifyMessageDao = getNotifyMessageDao(mContext, mUid);
            initCache();
            onNewMessage();
        }
    }



    /**
     * The server's starting cursor is fetched only once per user: the flag is kept in
     * SharedPreferences, so a cursor stored earlier skips the request.
     */
    private void requsetInitMessageCursor() {
        MyLog.i(TAG, "请求的消息类型 type = " + getMessageType());
        if (!getIsInitCursor()) {
            ParamsBuilder paramsBuilder = new ParamsBuilder();
            paramsBuilder.add("msgType", getMessageType());
            LFHttpClient.getInstance().getAsync(null, RestAPI.getInstance().LF_NOTIFY_INIT_CURSOR, paramsBuilder.build(), new LFHttpClient.RequestListener<String>() {
                @Override
                public void onCompleted(OkHttpResponse<String> result) {
                    try {
                        String resposeCode = result.responseCode;
                        // If "response" or "data" is missing, optJSONObject returns null and the
                        // next call throws NullPointerException, which the catch below takes.
                        JSONObject dataJsonObject = new JSONObject(result.responseBody).optJSONObject("response").optJSONObject("data");
                        if (resposeCode.equals("SUCCESS")) {
                            long initCursor = dataJsonObject.optLong("cursor");
                            MyLog.d(TAG, "requsetInitMessageCursor success[]>>>msgType = " + getMessageType() + " , cursor = " + initCursor);
                            // The flag and cursor are stored before onNewMessage is called again,
                            // so that call takes its fetch branch instead of asking for the cursor
                            // again.
                            setIsInitCursor(true);
                            setInitCursor(initCursor);
                            onNewMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onException(OkHttpResponse<String> result) {
                    MyLog.e(TAG, "requsetInitMessageCursor exception[]>>>msgType = " + getMessageType() + " , error = " + result);
                }
            });
        }

    }

    /**
     * Fetches messages newer than the cursor; the body is handed to handleNotifyMessage as
     * non-history data, which also reconciles the read position.
     */
    private void requsetNewMessage(long cursor) {
        ParamsBuilder paramsBuilder = new ParamsBuilder();
        MyLog.i(TAG, "requsetNewMessage[]>>>>>>message type = " + getMessageType());
        MyLog.i(TAG, "requsetNewMessage[]>>>>>>cursor = " + cursor);
        paramsBuilder.add("msgType", getMessageType()).add("cursor", cursor);
        LFHttpClient.getInstance().getAsync(null, RestAPI.getInstance().LF_NOTIFY_GET_NEW_MESSAGE, paramsBuilder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(OkHttpResponse<String> result) {
                MyLog.d(TAG, "requsetNewMessage onCompleted msgType = " + getMessageType() + ",reponse = " + result.responseBody);
                handleNotifyMessage(result, false);
            }

            @Override
            public void onException(OkHttpResponse<String> result) {
                MyLog.d(TAG, "requsetNewMessage onException msgType = " + getMessageType() + ",error = " + result.responseBody);

            }
        });
    }

    /**
     * Only the server's read position is updated here; local read flags are set separately by
     * setMessageReadStatus.
     */
    private void requsetMessageReaded(final long latestId) {
        ParamsBuilder paramsBuilder = new ParamsBuilder();
        paramsBuilder.add("msgType", getMessageType()).add("cursor", latestId);
        // Also kept in a field; the callback below uses this request's own id.
        mlatestReadedId = latestId;
        LFHttpClient.getInstance().postAsync(null, RestAPI.getInstance().LF_NOTIFY_UPDATE_READED, paramsBuilder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(OkHttpResponse<String> result) {
                String resposeCode = result.responseCode;
                MyLog.d(TAG, "requsetMessageReaded onCompleted resposeCode = " + resposeCode);
                // Only moves the stored read id forward: with 50 stored, a confirmed 40 keeps 50.
                // It uses the id sent by this request.
                if (resposeCode.equals("SUCCESS") && latestId > getLatestReadId()) {
                    setLatestReadId(latestId);
                }
            }

            @Override
            public void onException(OkHttpResponse<String> result) {
                MyLog.d(TAG, "requsetMessageReaded onException error = " + result.toString());
            }
        });
    }

    /**
     * 查询通知历史
     */
    private void requestGetHistory(long lastId) {
        ParamsBuilder builder = new ParamsBuilder();
        builder.add("msgType", getMessageType()).add("lastId", lastId);
        // lastId is the paging point for older messages: onGetNotifyMessages passes the event's
        // endMessageId, with 0 when it lists from the newest.
        LFHttpClient.getInstance().getAsync(null, RestAPI.getInstance().LF_NOTIFY_GET_HISTORY, builder.build(), new LFHttpClient.RequestListener<String>() {

            @Override
            public void onCompleted(OkHttpResponse<String> result) {
                MyLog.d(TAG, "hsitory = " + result.responseMessage);
                if (result.responseCode.equals("SUCCESS")) {
                    handleNotifyMessage(result, true);
                } else {
                    // The error is tagged with the message type and a get-history operation, so
                    // listeners can tell which list failed to load.
                    MessageEvents.MessageErrorEvent errorEvent = new MessageEvents.MessageErrorEvent(result.code);
                    errorEvent.notifyMsgType = getMessageType();
                    errorEvent.operateType = MessageEvents.MessageErrorEvent.OPERATE_TYPE_GET_HISTORY;
                    EventBus.getDefault().post(errorEvent);
                }
            }

            @Override
            public void onException(OkHttpResponse<String> result) {
                MessageEvents.MessageErrorEvent errorEvent = new MessageEvents.MessageErrorEvent(result.code);
                errorEvent.notifyMsgType = getMessageType();
                errorEvent.operateType = MessageEvents.MessageErrorEvent.OPERATE_TYPE_GET_HISTORY;
                EventBus.getDefault().post(errorEvent);
            }
        });
    }

    private void requestDeleteHistory(long id) {
        ParamsBuilder builder = new ParamsBuilder();
        builder.add("msgType", getMessageType()).add("id", id);
        // A non-SUCCESS code leaves the local table as it is and posts nothing.
        LFHttpClient.getInstance().postAsync(null, RestAPI.getInstance().LF_NOTIFY_DELETE_HISTORY, builder.build(), new LFHttpClient.RequestListener<String>() {

            @Override
            public void onCompleted(OkHttpResponse<String> result) {
                if (result.responseCode.equals("SUCCESS")) {
                    deleteHistoryFromDB();
                }
            }

            @Override
            public void onException(OkHttpResponse<String> result) {
                // Unlike the history error, this event carries no message type or operation.
                EventBus.getDefault().post(new MessageEvents.MessageErrorEvent(result.code));
            }
        });
    }

    /**
     * 从数据库中删除历史通知数据
     */
    private void deleteHistoryFromDB() {
        try {
            mNotifyMessageDao.dropTable();
            postNotReadedCountEvent();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求删除多条通知消息
     */
    private void requestDeleteNotify(final long[] ids) {
        // Joins the ids with commas: {3, 7, 9} gives "3,7,9,", and the trailing comma is removed
        // next.
        StringBuilder stringBuilder = new StringBuilder();
        for (long id : ids) {
            stringBuilder.append(id + ",");
        }
        // Needs at least one id; with an empty array the length is 0 and deleteCharAt(-1) throws.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        ParamsBuilder builder = new ParamsBuilder();
        builder.add("msgType", getMessageType()).add("ids", stringBuilder.toString());
        LFHttpClient.getInstance().postAsync(null, RestAPI.getInstance().LF_NOTIFY_DELETE, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(OkHttpResponse<String> result) {
                if (result.responseCode.equals("SUCCESS")) {
                    // The ids deleted locally are those sent by this request.
                    if (ids != null) {
                        deleteNotifyFromDB(ids, false);
                    }
                }
            }

            @Override
            public void onException(OkHttpResponse<String> result) {
                EventBus.getDefault().post(new MessageEvents.MessageErrorEvent(result.code));
            }
        });
    }

    /**
     * 从数据库中删除多条信息
     *
     * @param ids
     */
    private void deleteNotifyFromDB(final long[] ids, final boolean isFromMqtt) {
        // Runs on mPool after other queued writes; the status event is 1 on success and -1 on an
        // SQLException, and only user-started deletes get it.
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (long id : ids) {
                        mNotifyMessageDao.delete(id);
                    }
                    if (!isFromMqtt) {
                        EventBus.getDefault().post(new UserCenterEvents.DelNotifyStatueEvent(1));
                    }
                    // Runs after the rows are gone, so the posted unread count reflects the
                    // delete.
                    postNotReadedCountEvent();
                } catch (SQLException e) {
                    e.printStackTrace();
                    if (!isFromMqtt) {
                        EventBus.getDefault().post(new UserCenterEvents.DelNotifyStatueEvent(-1));
                    }
                }
            }
        });

    }

    /**
     * Reads the cached unread count, which is refreshed by initCache and postNotReadedCountEvent;
     * 0 before login or after close().
     */
    protected long getNotReadCount() {
        return mMessagCache == null ? 0 : mMessagCache.getNotReadCount();
    }

    /**
     * Rebuilds the cache from the database: with 0 rows only the count is set, so the latest id
     * stays 0 and onNewMessage falls back to the init cursor.
     */
    private void initCache() {
        try {
            mMessagCache = new NotifyMessagCache();
            mMessagCache.setUserId(mUid);
            long count = mNotifyMessageDao.getCount();
            mMessagCache.setCount(count);
            // The latest bean and unread count are read only when rows exist; any exception here
            // leaves the cache partly filled.
            if (count > 0) {
                mMessagCache.setLatestNotifyDataBean(mNotifyMessageDao.getLatestNotifyMessage());
                mMessagCache.setNotReadCount(getNotReadedNotifyMessagesCount());
            }
            MyLog.i(TAG, "initCache mMessagCache= " + mMessagCache);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The cache must exist, which needs a successful login and no close() since.
     */
    public long getLatestMessagId() {
        return mMessagCache.latestMessagId;

    }

    /**
     * Uses DEFAULT_PAGE_COUNT, 20 rows per page.
     */
    private List<NotifyDataBean> getNotifyMessageList(int pageIndex) throws SQLException, InstantiationException, IllegalAccessException {
        return getNotifyMessageList(pageIndex, DEFAULT_PAGE_COUNT);
    }

    private List<NotifyDataBean> getNotifyMessageList(int pageIndex, int pageSize) throws SQLException, IllegalAccessException, InstantiationException {
        return mNotifyMessageDao.getNotifyMessageList(pageIndex, pageSize);
    }

    /**
     * 获取未读消息的消息个数
     */
    public long getNotReadedNotifyMessagesCount() {
        // -1 means no DAO or not logged in, 0 means the query failed, otherwise it counts rows
        // whose isReaded column is 0.
        long countOfNotReadedNotifyMessages = 0;
        try {
            if (mNotifyMessageDao != null && isLogin(mUid)) {
                countOfNotReadedNotifyMessages = mNotifyMessageDao.getNotifyMessageCount("isReaded", 0);
            } else {
                countOfNotReadedNotifyMessages = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            countOfNotReadedNotifyMessages = 0;
        }
        return countOfNotReadedNotifyMessages;
    }

    /**
     * 获取指定类型未读消息的消息个数
     *
     * @param noticeType
     */
    public long getNotReadedNotifyMessagesCount(int noticeType) {
        long countOfNotReadedNotifyMessages = 0;
        try {
            if (mNotifyMessageDao != null && isLogin(mUid)) {
                countOfNotReadedNotifyMessages = mNotifyMessageDao
                        .getNotifyMessageCountByNoticeType(noticeType);
            } else {
                countOfNotReadedNotifyMessages = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            countOfNotReadedNotifyMessages = 0;
        }
        return countOfNotReadedNotifyMessages;
    }

    /**
     * Each of the three failures is logged and yields null, so callers must check for null.
     */
    private NotifyDataBean getNotifyMessage(int messageId) {
        try {
            return mNotifyMessageDao.getNotifyMessageData(messageId);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取未读通知消息
     */
    public List<NotifyDataBean> getNotReadedNotifyMessageList() {
        // On any failure an empty immutable list is returned instead of null.
        List<NotifyDataBean> notReadedNotifyMessageList = null;
        try {
            notReadedNotifyMessageList = mNotifyMessageDao.getNotifyMessageList("isReaded", 0);
        } catch (Exception e) {
            e.printStackTrace();
            notReadedNotifyMessageList = Collections.emptyList();
        }
        return notReadedNotifyMessageList;
    }

    /**
     * 把新的消息存到本地数据库
     *
     * @param bean
     */
    private void persistence(final NotifyDataBean bean) {
        // Saves one bean on mPool, then counts it and makes it the latest in the cache before
        // trimming the table.
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mNotifyMessageDao.createOrUpdate(bean);
                    mMessagCache.count++;
                    mMessagCache.setLatestNotifyDataBean(bean);
                    checkDBCount(mMessagCache.count);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * First syncs the cache count with the real row count, then deletes the oldest overflow: with
     * 1012 rows, 12 are removed and the count becomes 1000.
     */
    private void clearOldestData(long cacheCount) {
        try {
            long allCount = mNotifyMessageDao.getCount();
            if (allCount != cacheCount) {
                mMessagCache.setCount(allCount);
            }
            // The count is compared with the table, not the cache, so a cache count that drifted
            // from the table cannot cause extra deletes.
            if (allCount > CACHE_COUNT) {
                long delCount = allCount - CACHE_COUNT;
                mNotifyMessageDao.deleteOldestRecordByCount(delCount);
                mMessagCache.count -= delCount;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * 持久化接口数据
     *
     * @param list 接口data层的list
     */
    private void persistence(List<NotifyDataBean> list) {
        // Writes a converted list; the last element becomes the cache's latest bean, so callers
        // pass lists oldest first.
        try {
            // A batch of exactly 100 drops the table and resets the cache before the batch is
            // written.
            if (list.size() == 100) {
                clearAllData();
                initCache();
            }
            MyLog.i(TAG, "persistence[] list run id = " + Thread.currentThread().getId());
            int size = list.size();
            if (size > 0) {
                mNotifyMessageDao.createOrUpdate(list);
                // The count grows by the list size; checkDBCount re-reads the table only once it
                // exceeds 1000.
                mMessagCache.setCount(mMessagCache.getCount() + size);
                mMessagCache.setLatestNotifyDataBean(list.get(size - 1));
                checkDBCount(mMessagCache.count);
                logCache();
            }
        } catch (Exception e) {
            MyLog.i(TAG, "persistence[] e = " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * 持久化接口数据，并与服务端同步已读位置
     *
     * @param bean
     */
    private void persistence(UserMsgJsonBean bean) {
        // Like the list overload, but it first reconciles the server's read cursor with the newest
        // read row stored locally before writing.
        try {
            List<NotifyDataBean> list = bean.dataBeanlist;
            if (list == null) {
                return;
            }
            MyLog.i(TAG, "persistence[] list run id = " + Thread.currentThread().getId());
            int size = list.size();
            long readedCursorFromCache = 0;//本地已读的最后一条数据ID
            long latestId = 0;//接口返回的最后一条数据ID
            if (size > 0) {
                // The reset runs before the local read row is queried, so that query sees the
                // reset table.
                if (size == 100) {
                    clearAllData();
                    initCache();
                }
                long readedCursorFromNet = bean.readedCursor;//接口返回的已读游标
                latestId = list.get(size - 1).id;
                // The newest locally read row gives readedCursorFromCache; with no such row it
                // stays 0.
                NotifyDataBean latestReadDbBean = mNotifyMessageDao.getLatestReadedNotifyMessage();
                if (latestReadDbBean != null) {
                    readedCursorFromCache = latestReadDbBean.id;
                }
                // Only batches reaching past the server's read cursor are reconciled: with net 40,
                // local 50 and latest 60, the server is sent 50; with net 50, local 40, items up
                // to id 50 are marked read.
                if (latestId > readedCursorFromNet) {
                    if (readedCursorFromCache > readedCursorFromNet) {
                        //requset cursor to server ,if latest message id >cursor of have read .
                        requsetMessageReaded(readedCursorFromCache);
                    } else if (readedCursorFromCache < readedCursorFromNet) {
                        // The beans were built unread in handleNotifyMessage, so only ids at or
                        // below the server's cursor change.
                        for (NotifyDataBean dataBean : list) {
                            if (dataBean.id <= readedCursorFromNet) {
                                dataBean.isReaded = true;
                            }
                        }
                    }
                }

                mNotifyMessageDao.createOrUpdate(list);
                mMessagCache.setCount(mMessagCache.getCount() + size);
                mMessagCache.setLatestNotifyDataBean(list.get(size - 1));
                checkDBCount(mMessagCache.count);
                logCache();
            }
        } catch (Exception e) {
            MyLog.i(TAG, "touch persistence e = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Turns response.data into a UserMsgJsonBean whose list is never null; on a non-SUCCESS code
     * or an empty body the list is empty.
     */
    private UserMsgJsonBean parseJSON(OkHttpResponse<String> result, boolean isHistoryData) {

        UserMsgJsonBean userMsgJsonBean = new UserMsgJsonBean();
        try {
            if (!TextUtils.isEmpty(result.responseBody)) {
                String resposeCode = result.responseCode;
                JSONObject dataJsonObject = new JSONObject(result.responseBody).optJSONObject("response").optJSONObject("data");
                MyLog.d(TAG, "parseJSON[]>>>resposeCode = " + resposeCode + ",dataJsonObject = " + dataJsonObject.toString());
                if (resposeCode.equals("SUCCESS")) {
                    long readedCursorFromNet = dataJsonObject.optLong("cursor");//接口返回的已读游标
                    // The read cursor is kept only for new-message responses and only when
                    // positive; history responses carry no read position.
                    if (!isHistoryData && readedCursorFromNet > 0) {
                        userMsgJsonBean.readedCursor = readedCursorFromNet;
                    }
                    JSONArray itemArray = dataJsonObject.optJSONArray("items");
                    if (itemArray != null && itemArray.length() > 0) {
                        MyLog.i(TAG, "parseJSON[]>>>item array length= " + itemArray.length());
                        // The items array is serialized again and deserialized with FastJsonTools
                        // into UserMsgContentBean objects.
                        List<UserMsgContentBean> list = FastJsonTools.deserializeList(itemArray.toString(), UserMsgContentBean.class);
                        MyLog.i(TAG, "parseJSON[]>>>list size = " + list.size());
                        userMsgJsonBean.list = list;
                    }
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; other exceptions reach the caller's catch in
            // handleNotifyMessage.
            e.printStackTrace();
        }
        if (userMsgJsonBean.list == null) {
            userMsgJsonBean.list = Collections.emptyList();
        }
        return userMsgJsonBean;
    }

    protected NotifyDataBean getLatestNotifyDataBean() {
        return mMessagCache == null ? null : mMessagCache.getLatestNotifyDataBean();
    }

    /**
     * The local rows are marked first and then the server is told the same id; an exception at
     * either step is logged and the rest is skipped.
     */
    protected void onMarkAsread() {
        try {
            setMessageReadStatus(getLatestMessagId());
            requsetMessageReaded(getLatestMessagId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as onMarkAsread, but it refreshes the cache itself and posts no count event.
     */
    protected void onMarkAsReadbyAll() {
        try {
            setMessageReadStatusByAll(getLatestMessagId());
            requsetMessageReaded(getLatestMessagId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    protected void onMarkAsread(long readedCursor) {
        try {
            setMessageReadStatus(readedCursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With an id list the delete is queued on mPool; without one, every row up to mLatestId is
     * deleted in a batch, and ids of 0 or less do nothing.
     */
    protected void onMQTTDelNotifyMessage(UserMsgCenterComeDelEvent event) {

        long[] delIds = event.mDeleteIds;
        if (delIds != null && delIds.length > 0) {
            deleteNotifyFromDB(delIds, true);
        } else {
            long delLatestId = event.mLatestId;
            if (delLatestId > 0) {
                try {
                    mNotifyMessageDao.deleteBatch(delLatestId);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // When the delete was queued, this count may be posted before it runs; the queued task
        // posts its own count afterwards.
        postNotReadedCountEvent();
    }

    private void handleNotifyMessage(final OkHttpResponse<String> result, final boolean isHistoryData) {

        // Parsing and storing run on mPool, off the HTTP callback, one response at a time.
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UserMsgJsonBean userMsgJsonBean = parseJSON(result, isHistoryData);
                    List<NotifyDataBean> list2 = new ArrayList<NotifyDataBean>();
                    List<UserMsgContentBean> list = userMsgJsonBean.list;
                    if (list != null && list.size() != 0) {
                        for (UserMsgContentBean msgContentBean:list) {
                            // Each message is stored unread with its whole content serialized to
                            // JSON, which onGetNotifyMessages deserializes later.
                            NotifyDataBean bean = new NotifyDataBean();
                            bean.id = msgContentBean.id;
                            bean.isReaded = false;
                            bean.content = FastJsonTools.serialize(msgContentBean);

                            bean.ct = msgContentBean.ct;
                            bean.template = msgContentBean.template;
                            bean.tip = msgContentBean.tip;

                            list2.add(bean);
                        }
                    }
                    // Reverses the server's order, for example ids 30, 29, 28 become 28, 29, 30,
                    // so the last element is the one persistence treats as latest.
                    if (list2.size() > 1) {
                        Collections.reverse(list2);
                    }
                    userMsgJsonBean.dataBeanlist = list2;

                    if (isHistoryData) {
                        // History is merged only while the table holds fewer than CACHE_COUNT
                        // rows; otherwise nothing is stored or posted for the page.
                        if (mNotifyMessageDao.getCount() < CACHE_COUNT) {
                            for (NotifyDataBean dataBean : list2) {
                                dataBean.isReaded = true;
                            }
                            // History items are marked read and merged with all stored rows, and
                            // the table is rewritten with the combined list.
                            list2.addAll(mNotifyMessageDao.getAllList(true));

                            if (list2.size() > 0) {
                                clearAllData();//删除原有数据
                                persistence(list2);//添加所有数据
                            }
                            postNotReadedCountEvent();
                            MyLog.i(TAG, "touch isHistoryData and post list size = "
                                    + list.size() + ",and type = " + getMessageType());
                            RetUserCenterMsgContentEvent event = new RetUserCenterMsgContentEvent();
                            // Listeners get the parsed items in server order, not the reversed
                            // list that was stored.
                            event.mData = list;
                            EventBus.getDefault().post(event);
                        }
                    } else {
                        // New messages are stored with read-cursor reconciliation, then the unread
                        // count is posted.
                        if (userMsgJsonBean.dataBeanlist != null && userMsgJsonBean.dataBeanlist.size() > 0) {
                            persistence(userMsgJsonBean);
                            postNotReadedCountEvent();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });


    }

    /**
     * Reloads the latest bean and unread count into the cache and then posts that count for this
     * message type; -1 is posted when not logged in.
     */
    private void postNotReadedCountEvent() {
        try {
            mMessagCache.setLatestNotifyDataBean(mNotifyMessageDao.getLatestNotifyMessage());
            long notReadCount = getNotReadedNotifyMessagesCount();
            mMessagCache.setNotReadCount(notReadCount);
            NotifyNotReadedCountEvent event = new NotifyNotReadedCountEvent(notReadCount, getMessageType());
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logCache() {
        MyLog.i(TAG, "logCache cache = " + mMessagCache);
    }

    /**
     * Errors are logged and the cache is not touched; callers that need a fresh cache call
     * initCache afterwards.
     */
    private void clearAllData() {
        try {
            mNotifyMessageDao.dropTable();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Trims only when the cache count passes 1000; the count handed in lets clearOldestData see
     * whether the cache drifted from the table.
     */
    private void checkDBCount(long cacheCount) {
        if (mMessagCache.count > CACHE_COUNT) {
            clearOldestData(cacheCount);
        }
    }

    private List<NotifyDataBean> getLatestDynamicMessageListByCount(long count) throws SQLException, IllegalAccessException, InstantiationException {
        return mNotifyMessageDao.getLatestNotifyMessageList(count);
    }

    /**
     * A begin id of 0 means start from the newest row: with the latest stored id 120 the query
     * starts at 121.
     */
    private List<NotifyDataBean> getMessageListByCount(long count, long beginMessgeId) throws SQLException, IllegalAccessException, InstantiationException {
        if (beginMessgeId == 0) {//最新开始
            if (mNotifyMessageDao.getLatestNotifyMessage() == null) {
                return Collections.emptyList();
            } else {
                beginMessgeId = mNotifyMessageDao.getLatestNotifyMessage().id + 1;
            }
        }

        List<NotifyDataBean> list = mNotifyMessageDao.getNotifyListByIdIgnoreId(beginMessgeId);
        List<NotifyDataBean> pageList = mNotifyMessageDao.getNotifyMessageListById(beginMessgeId, count);
        if (list == null) {
            return Collections.emptyList();
        } else {
            // With count 20 and 35 rows from the begin id, all 35 are returned; at 40 or more,
            // only the 20-row page is returned.
            if (list.size() < 2 * count) {
                return list;
            } else {
                return pageList;
            }
        }
    }


    /**
     * Saves each bean one by one after setting its flag.
     */
    private void setMessageReadStatus(List<NotifyDataBean> list, boolean isReaded) throws SQLException {
        for (NotifyDataBean bean : list) {
            bean.isReaded = isReaded;
            mNotifyMessageDao.createOrUpdate(bean);
        }
    }

    /**
     * Marks the rows the DAO returns for this id as read, saves them in one call and posts the new
     * unread count.
     */
    private void setMessageReadStatus(long id) throws SQLException, IllegalAccessException, InstantiationException {
        List<NotifyDataBean> list = mNotifyMessageDao.getNotifyListByIdContansId(id);
        for (NotifyDataBean bean : list) {
            bean.isReaded = true;
        }
        mNotifyMessageDao.createOrUpdate(list);
        postNotReadedCountEvent();
    }

    /**
     * Same marking as setMessageReadStatus(long), but it refreshes the cache without posting an
     * event.
     */
    private void setMessageReadStatusByAll(long id) throws SQLException, IllegalAccessException, InstantiationException {
        List<NotifyDataBean> list = mNotifyMessageDao.getNotifyListByIdContansId(id);
        for (NotifyDataBean bean : list) {
            bean.isReaded = true;
        }
        mNotifyMessageDao.createOrUpdate(list);
        mMessagCache.setLatestNotifyDataBean(mNotifyMessageDao.getLatestNotifyMessage());
        long notReadCount = getNotReadedNotifyMessagesCount();
        mMessagCache.setNotReadCount(notReadCount);
    }


    /**
     * On failure both helpers return an empty list, and they differ only in the flag pair passed
     * to the DAO.
     */
    private List<NotifyDataBean> getNotReadedListById(long id) {
        List<NotifyDataBean> notifyListByIdContansId = null;
        try {
            notifyListByIdContansId = mNotifyMessageDao.getNotifyListByIdContansId(id, false, true);
        } catch (Exception e) {
            e.printStackTrace();
            notifyListByIdContansId = Collections.emptyList();
        }
        return notifyListByIdContansId;
    }

    private List<NotifyDataBean> getReadedListById(long id) {
        List<NotifyDataBean> notifyListByIdContansId = null;
        try {
            notifyListByIdContansId = mNotifyMessageDao.getNotifyListByIdContansId(id, true, false);
        } catch (Exception e) {
            e.printStackTrace();
            notifyListByIdContansId = Collections.emptyList();
        }
        return notifyListByIdContansId;
    }

    /**
     * Lists stored messages for the asking screen and falls back to the server when none are
     * stored locally.
     */
    protected void onGetNotifyMessages(UserCenterEvents.GetUserCenterMsgContentEvent event) {
        if (!isLogin(mUid)) {
            return;
        }
        try {

            List<NotifyDataBean> list;

            // Fan notifications are paged by page index; other types page by count from
            // endMessageId.
            if (event.msgType == EMessageSessionFansNotify) {
                list = getNotifyMessageList(event.pageIndex, event.count);
            } else {
                list = getMessageListByCount(event.count, event.endMessageId);
            }

            // With no local rows, an offline device gets a NETWORK_NONE error event and an online
            // one asks the server for history from endMessageId.
            if (list == null || list.size() == 0) {
                if (!NetWorkUtil.isNetworkConnected(mContext)) {
                    MessageEvents.MessageErrorEvent errorEvent = new MessageEvents.MessageErrorEvent(MessageEvents.MessageErrorEvent.NETWORK_NONE);
                    errorEvent.notifyMsgType = getMessageType();
                    errorEvent.operateType = MessageEvents.MessageErrorEvent.OPERATE_TYPE_GET_HISTORY;
                    EventBus.getDefault().post(errorEvent);
                } else {
                    requestGetHistory(event.endMessageId);
                }

                return;
            }

            List<UserMsgContentBean> mDatas = new ArrayList<UserMsgContentBean>();
            for (NotifyDataBean dataBean : list) {
                String content = dataBean.content;
                UserMsgContentBean b = FastJsonTools.deserialize(content, UserMsgContentBean.class);
                mDatas.add(b);
            }
            RetUserCenterMsgContentEvent e = new RetUserCenterMsgContentEvent();
            // The stored content is deserialized and the order reversed before posting to
            // listeners.
            Collections.reverse(mDatas);
            e.mData = mDatas;
            EventBus.getDefault().post(e);

            // 粉丝通知的页码从1开始，其他类型从0开始
            boolean isFirstPage;
            // The first page is index 1 for fan notifications and 0 for other types.
            if (event.msgType == EMessageSessionFansNotify) {
                if (event.pageIndex == 1) {
                    isFirstPage = true;
                } else {
                    isFirstPage = false;
                }
            } else {
                if (event.pageIndex == 0) {
                    isFirstPage = true;
                } else {
                    isFirstPage = false;
                }
            }
            // Opening the first page marks its first row read locally if needed and sends its id
            // to the server only when above the stored read id.
            if (isFirstPage && list.size() > 0) {
                NotifyDataBean bean = list.get(0);
                if (bean != null) {
                    long id = bean.id;
                    if (!bean.isReaded) {
                        setMessageReadStatus(id);
                    }
                    if (id > getLatestReadId()) {
                        requsetMessageReaded(id);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Nothing is requested until login passes; the first call fetches the init cursor, whose
     * callback calls this method again.
     */
    protected void onNewMessage() {
        if (!isLogin(mUid)) {
            return;
        }
        if (!getIsInitCursor()) {
            MyLog.i(TAG, "onNewMessage[0]>>>>>requsetInitMessageCursor[]>>>");
            requsetInitMessageCursor();
        } else {
            long cursor = getLatestMessagId();
            MyLog.d(TAG, "onNewMessage[1] getLatestMessagId[] cursor = " + cursor);
            // An empty cache gives 0 and a cache set to null gives -1, and both use the server's
            // init cursor instead.
            if (cursor <= 0) {
                cursor = getInitCursor();
            }
            MyLog.d(TAG, "onNewMessage[3] cursor = " + cursor + " ,type =" + getMessageType());
            requsetNewMessage(cursor);
        }
    }

    /**
     * Needs a non-empty uid that parses to a positive long and a non-empty token from the HTTP
     * client.
     */
    private boolean isLogin(String uid) {
        if (!TextUtils.isEmpty(uid) && Long.parseLong(uid) > 0 && !TextUtils.isEmpty(LFHttpClient.getInstance().getSToken())) {
            return true;
        }
        MyLog.d(TAG, "is not login");
        return false;
    }

    /**
     * After this the instance gets no more events, and methods that use the DAO or cache need a
     * new login first.
     */
    public void close() {
        mNotifyMessageDao = null;
        mMessagCache = null;
        EventBus e = EventBus.getDefault();
        e.unregister(this);
        // Reset while mUid is still set, since the preferences file name includes the uid.
        setIsInitCursor(false);
        mUid = null;
    }

    /**
     * In-memory summary of the table: row count, unread count and the latest bean with its id.
     */
    private static class NotifyMessagCache {
        private long count;

        private String userId;

        private long mNotReadCount;

        private long latestMessagId;

        private NotifyDataBean mLatestNotifyDataBean;

        public long getNotReadCount() {
            return mNotReadCount;
        }

        public void setNotReadCount(long notReadCount) {
            this.mNotReadCount = notReadCount;
        }

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }

        public long getLatestMessagId() {
            return latestMessagId;
        }

        public NotifyDataBean getLatestNotifyDataBean() {
            return mLatestNotifyDataBean;
        }

        /**
         * The latest id follows the bean: its id when set, -1 when null.
         */
        public void setLatestNotifyDataBean(NotifyDataBean latestNotifyDataBean) {
            this.mLatestNotifyDataBean = latestNotifyDataBean;
            if (mLatestNotifyDataBean != null) {
                latestMessagId = mLatestNotifyDataBean.id;
            } else {
                latestMessagId = -1;
            }

        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Sets the latest id directly without a bean, so getLatestNotifyDataBean stays null.
         */
        public NotifyMessagCache(long latestDynamicMessagId, String userId) {
            this.latestMessagId = latestDynamicMessagId;
            this.userId = userId;
        }

        private NotifyMessagCache() {

        }

        @Override
        public String toString() {
            return "NotifyMessagCache{" +
                    "count=" + count +
                    ", userId=" + userId +
                    ", latestDynamicMessagId=" + latestMessagId +
                    '}';
        }
    }

    /**
     * Field initializers run before the constructor body, so SP_NAME is ready and mUid is null
     * until doLogin sets it.
     */
    private String mUid = null;
    private final String SP_NAME = getSPName();
    /**
     * Each user has a separate preferences file named SP_NAME + "_" + uid, so cursors and flags
     * are not shared between users.
     */
    private SharedPreferences getMessagSP() {
        return mContext.getSharedPreferences(SP_NAME + "_" + mUid, mContext.MODE_PRIVATE);
    }
    private static final String IS_INIT_CURSOR = "is_init_cursor";
    /**
     * false until a cursor has been stored for this user, and false again after close().
     */
    private boolean getIsInitCursor() {
        return getMessagSP().getBoolean(IS_INIT_CURSOR, false);
    }
    private void setIsInitCursor(boolean isInitCursor) {
        getMessagSP().edit().putBoolean(IS_INIT_CURSOR, isInitCursor).commit();
    }

    /**
     * Set from the last delete event before its request is sent.
     */
    private long mDeleteHistoryId;

    private long[] mDeleteIds;

    private static final String INIT_CURSOR = "init_cursor";
    /**
     * 0 when no cursor has been stored.
     */
    private long getInitCursor() {
        return getMessagSP().getLong(INIT_CURSOR, 0);
    }
    private void setInitCursor(long initCursor) {
        getMessagSP().edit().putLong(INIT_CURSOR, initCursor).commit();
    }


    /**
     * Newest id the server confirmed as read; requsetMessageReaded only moves it forward and
     * onGetNotifyMessages compares against it.
     */
    private static final String LATEST_READ_ID = "latest_read_id";
    private long getLatestReadId() {
        return getMessagSP().getLong(LATEST_READ_ID, 0);
    }
    private void setLatestReadId(long id) {
        getMessagSP().edit().putLong(LATEST_READ_ID, id).commit();
    }

    private long mlatestReadedId;
    /**
     * Upper bound on stored rows; checkDBCount trims the oldest rows above it.
     */
    private static final long CACHE_COUNT = 1000;//只缓存1000条
    public static final int DEFAULT_PAGE_COUNT = 20;
    private NotifyMessageBaseDao mNotifyMessageDao;
    /**
     * Message type values compared with getMessageType() and event types; 9 selects page-index
     * paging in onGetNotifyMessages.
     */
    public static final int EMessageSessionGiftNotify = 1;
    public static final int EMessageSessionAchievementReward = 2;
    public static final int EMessageSessionSystemNotify = 3;
    public static final int EMessageSessionAnchor = 5;
    public static final int EMessageSessionDYMessage = 6;
    public static final int EMessageSessionOfficialNotify = 8;
    public static final int EMessageSessionFansNotify = 9;
    /**
     * Created by initCache at login and set to null by close(); most reads go through
     * null-checking getters, but getLatestMessagId does not check.
     */
    private NotifyMessagCache mMessagCache;
}
