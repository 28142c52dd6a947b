/*
 * Stores notifications of one type for one user in a table named by the subclass, inside the uid's
 * MessageDataBaseHelper. Every call opens the writable database through db(), which rethrows
 * runtime failures as java.sql.SQLException. Reads go through query, which turns each cursor row
 * into a fresh instance of the bean class; that class therefore needs an accessible no-argument
 * constructor, or the reflection exceptions propagate. Writes replace a conflicting row. Reads
 * order by id, so the highest id counts as the newest.
 */
package com.youku.laifeng.messagesupport.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.youku.laifeng.messagesupport.helper.MessageDataBaseHelper;
import com.youku.laifeng.messagesupport.model.NotifyDataBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Notifications of one type for one user, in that type's table of the user's MessageDataBaseHelper.
 */
public abstract class NotifyMessageBaseDao {

    /**
     * Allowed column names; they are checked before a caller-given column is concatenated into
     * SQL.
     */
    private static final List<String> COLUMNS = Arrays.asList("id", "st", "uid", "isReaded", "content", "tip",
            "template", "ct");

    private final MessageDataBaseHelper mHelper;
    private final Class<? extends NotifyDataBean> mBeanClass;
    private final String mUid;

    public NotifyMessageBaseDao(Context context, String uid, Class<? extends NotifyDataBean> beanClass) {
        // The helper is chosen per uid, so each user's notifications live in that user's database.
        mHelper = MessageDataBaseHelper.getDataBaseHelper(context, uid);
        mBeanClass = beanClass;
        mUid = uid;
    }

    /** The table of this notification type (one of MessageDataBaseHelper's tables). */
    protected abstract String getTableName();

    private SQLiteDatabase db() throws SQLException {
        // Callers see a single checked exception type whether opening the database or a query
        // fails.
        try {
            return mHelper.getWritableDatabase();
        } catch (RuntimeException e) {
            throw new SQLException(e);
        }
    }

    private List<NotifyDataBean> query(String where, String[] args, String order, String limit)
            throws SQLException, IllegalAccessException, InstantiationException {
        List<NotifyDataBean> list = new ArrayList<NotifyDataBean>();
        // Null columns selects every column. The limit is passed to SQLite as text, either "n" or
        // "offset,n".
        Cursor c = db().query(getTableName(), null, where, args, null, null, order, limit);
        try {
            while (c.moveToNext()) {
                NotifyDataBean bean = mBeanClass.newInstance();
                bean.id = c.getLong(c.getColumnIndex("id"));
                bean.st = c.getInt(c.getColumnIndex("st"));
                bean.uid = c.getLong(c.getColumnIndex("uid"));
                // isReaded is stored as 0 or 1 and read back as nonzero.
                bean.isReaded = c.getInt(c.getColumnIndex("isReaded")) != 0;
                bean.content = c.getString(c.getColumnIndex("content"));
                bean.tip = c.getInt(c.getColumnIndex("tip"));
                bean.template = c.getInt(c.getColumnIndex("template"));
                bean.ct = c.getLong(c.getColumnIndex("ct"));
                list.add(bean);
            }
        } finally {
            // Closed in finally so the cursor is released even when bean creation throws.
            c.close();
        }
        return list;
    }

    private NotifyDataBean first(String where, String[] args, String order)
            throws SQLException, IllegalAccessException, InstantiationException {
        List<NotifyDataBean> list = query(where, args, order, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Turns each value into its string form for binding, e.g. 5L becomes "5".
     */
    private static String[] args(Object... values) {
        String[] a = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            a[i] = String.valueOf(values[i]);
        }
        return a;
    }

    public void createOrUpdate(NotifyDataBean bean) throws SQLException {
        ContentValues v = new ContentValues();
        v.put("id", bean.id);
        v.put("st", bean.st);
        // The uid column always takes this DAO's uid, not bean.uid.
        v.put("uid", mUid);
        v.put("isReaded", bean.isReaded ? 1 : 0);
        v.put("content", bean.content);
        v.put("tip", bean.tip);
        v.put("template", bean.template);
        v.put("ct", bean.ct);
        // On a constraint conflict SQLite deletes the old row and inserts this one, so saving
        // again updates the row.
        db().insertWithOnConflict(getTableName(), null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void createOrUpdate(List<NotifyDataBean> list) throws SQLException {
        SQLiteDatabase db = db();
        // The whole list is saved in one transaction. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the batch.
        db.beginTransaction();
        try {
            for (NotifyDataBean bean : list) {
                createOrUpdate(bean);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void delete(long id) throws SQLException {
        db().delete(getTableName(), "id = ?", args(id));
    }

    /** Deletes every row up to and including latestId. */
    public void deleteBatch(long latestId) throws SQLException {
        db().delete(getTableName(), "id <= ?", args(latestId));
    }

    /**
     * Deletes the count rows with the lowest ids; a count of 0 deletes nothing.
     */
    public void deleteOldestRecordByCount(long count) throws SQLException {
        db().delete(getTableName(), "id IN (SELECT id FROM " + getTableName() + " ORDER BY id ASC LIMIT ?)",
                args(count));
    }

    /** Empties the table. */
    public void dropTable() throws SQLException {
        // Removes the rows only; the table itself stays.
        db().delete(getTableName(), null, null);
    }

    public long getCount() throws SQLException {
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + getTableName(), null);
        try {
            // Returns 0 when the cursor yields no row.
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    public List<NotifyDataBean> getAllList(boolean ascending)
            throws SQLException, IllegalAccessException, InstantiationException {
        return query(null, null, ascending ? "id ASC" : "id DESC", null);
    }

    public NotifyDataBean getLatestNotifyMessage() throws SQLException, IllegalAccessException, InstantiationException {
        return first(null, null, "id DESC");
    }

    public NotifyDataBean getLatestReadedNotifyMessage()
            throws SQLException, IllegalAccessException, InstantiationException {
        // The highest-id row among those marked read, or null when none is.
        return first("isReaded = ?", args(1), "id DESC");
    }

    public List<NotifyDataBean> getLatestNotifyMessageList(long count)
            throws SQLException, IllegalAccessException, InstantiationException {
        // count becomes the SQL limit, so the newest count rows come back.
        return query(null, null, "id DESC", String.valueOf(count));
    }

    /** Rows with ids up to and including id, newest first. */
    public List<NotifyDataBean> getNotifyListByIdContansId(long id)
            throws SQLException, IllegalAccessException, InstantiationException {
        return query("id <= ?", args(id), "id DESC", null);
    }

    /** Rows with ids up to and including id, keeping the read ones and/or the unread ones. */
    public List<NotifyDataBean> getNotifyListByIdContansId(long id, boolean readed, boolean notReaded)
            throws SQLException, IllegalAccessException, InstantiationException {
        // Both flags true returns every row up to id, both false returns an empty list without a
        // query, and one flag filters on isReaded 1 or 0.
        if (readed && notReaded) {
            return getNotifyListByIdContansId(id);
        }
        if (!readed && !notReaded) {
            return new ArrayList<NotifyDataBean>();
        }
        return query("id <= ? AND isReaded = ?", args(id, readed ? 1 : 0), "id DESC", null);
    }

    /** Rows older than id, newest first. */
    public List<NotifyDataBean> getNotifyListByIdIgnoreId(long id)
            throws SQLException, IllegalAccessException, InstantiationException {
        return query("id < ?", args(id), "id DESC", null);
    }

    /** count rows older than id, newest first. */
    public List<NotifyDataBean> getNotifyMessageListById(long id, long count)
            throws SQLException, IllegalAccessException, InstantiationException {
        return query("id < ?", args(id), "id DESC", String.valueOf(count));
    }

    /**
     * The column is checked against COLUMNS before being concatenated. An unknown name such as
     * "title" throws SQLException "no column title" without touching the database.
     */
    public long getNotifyMessageCount(String column, int value) throws SQLException {
        checkColumn(column);
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + getTableName() + " WHERE " + column + " = ?",
                args(value));
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Unread rows of one notice type (the template the server gives). */
    public long getNotifyMessageCountByNoticeType(int noticeType) throws SQLException {
        // Counts only unread rows whose template equals noticeType.
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + getTableName() + " WHERE template = ? AND isReaded = 0",
                args(noticeType));
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    public NotifyDataBean getNotifyMessageData(int id)
            throws SQLException, IllegalAccessException, InstantiationException {
        // Null when no row has that id.
        return first("id = ?", args(id), null);
    }

    /** One page, newest first; pages count from 1 (0 is read as the first page too). */
    public List<NotifyDataBean> getNotifyMessageList(int pageIndex, int pageSize)
            throws SQLException, IllegalAccessException, InstantiationException {
        // For example, page 3 of size 10 gives offset 20 and limit "20,10", the 21st to 30th
        // newest rows. Page 0, page 1 and negative pages all start at offset 0.
        int offset = Math.max(pageIndex - 1, 0) * pageSize;
        return query(null, null, "id DESC", offset + "," + pageSize);
    }

    public List<NotifyDataBean> getNotifyMessageList(String column, int value)
            throws SQLException, IllegalAccessException, InstantiationException {
        // Same column whitelist as the count query.
        checkColumn(column);
        return query(column + " = ?", args(value), "id DESC", null);
    }

    private static void checkColumn(String column) throws SQLException {
        if (!COLUMNS.contains(column)) {
            throw new SQLException("no column " + column);
        }
    }
}
