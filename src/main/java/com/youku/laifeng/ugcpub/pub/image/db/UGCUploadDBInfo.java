/*
 * SQLite store for posts the server hasn't yet accepted, one row per post keyed by its index. One
 * helper instance serves the app, and its reads and writes are synchronized on it. query maps rows
 * to UGCLocalData, newest first. The picture list is stored as one ";"-joined string, converted by
 * the two static helpers.
 */
package com.youku.laifeng.ugcpub.pub.image.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.youku.laifeng.ugcpub.pub.video.bean.DBVideoFailedInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture posts waiting to be sent or that failed: text, picture paths (joined by ";"), owner and
 * state, kept until the post reaches the server.
 */
public class UGCUploadDBInfo extends SQLiteOpenHelper {
    private static final String DB_NAME = "lf_ugc_upload.db";
    private static final String TABLE = "ugc_upload";
    private static final String SEP = ";";
    private static UGCUploadDBInfo sInstance;

    public static class UGCLocalData {
        public String mIndexS;
        public String mUid;
        public String mContent;
        /** Picture paths joined by ";". */
        public String mExternaldata;
        /** 0 sending, 1 failed (waits for the user). */
        public int mState;
        public long mTime;
        /**
         * Not stored in the table: rows read back by query always have it false and mDBVideoInfo
         * null.
         */
        public boolean mIsVideo;
        public DBVideoFailedInfo mDBVideoInfo;
    }

    public static synchronized UGCUploadDBInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UGCUploadDBInfo(context.getApplicationContext());
        }
        return sInstance;
    }

    private UGCUploadDBInfo(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // idx is the primary key, so a save with CONFLICT_REPLACE overwrites a row with the same
        // index.
        db.execSQL("CREATE TABLE " + TABLE + " (idx TEXT PRIMARY KEY, uid TEXT, content TEXT, "
                + "paths TEXT, state INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static String UGCWPformatToString(List<String> paths) {
        // A null list gives ""; [a.jpg, b.jpg] gives "a.jpg;b.jpg". Paths must not contain ";" or
        // they come back split.
        return paths == null ? "" : TextUtils.join(SEP, paths);
    }

    public static ArrayList<String> UGCWPformatToList(String data) {
        ArrayList<String> list = new ArrayList<String>();
        // Empty pieces are dropped, so "a.jpg;;b.jpg" and "a.jpg;b.jpg;" both read as two paths,
        // and null or "" as none.
        if (!TextUtils.isEmpty(data)) {
            for (String s : data.split(SEP)) {
                if (!TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    public synchronized void save(UGCLocalData data) {
        ContentValues v = new ContentValues();
        v.put("idx", data.mIndexS);
        v.put("uid", data.mUid);
        v.put("content", data.mContent);
        v.put("paths", data.mExternaldata);
        v.put("state", data.mState);
        v.put("time", data.mTime);
        // Replaces any existing row with the same idx, so saving twice updates rather than fails.
        getWritableDatabase().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void setState(String index, int state) {
        ContentValues v = new ContentValues();
        v.put("state", state);
        // An unknown index updates no rows and raises nothing.
        getWritableDatabase().update(TABLE, v, "idx = ?", new String[]{index});
    }

    public synchronized void delete(String index) {
        getWritableDatabase().delete(TABLE, "idx = ?", new String[]{index});
    }

    public synchronized UGCLocalData getUGCUploadByIndexS(String index) {
        List<UGCLocalData> list = query("idx = ?", new String[]{index});
        // null when no row has that index.
        return list.isEmpty() ? null : list.get(0);
    }

    /** The user's posts, newest first. */
    public synchronized ArrayList<UGCLocalData> getUGCFailedLocalData(String uid) {
        // Returns rows in every state, not only failed ones. A null uid is matched as ""; rows
        // stored with a null uid are not returned, since SQL NULL never equals "".
        return query("uid = ?", new String[]{uid == null ? "" : uid});
    }

    private ArrayList<UGCLocalData> query(String where, String[] args) {
        ArrayList<UGCLocalData> list = new ArrayList<UGCLocalData>();
        // All columns, sorted by time descending, so getColumnIndex finds each by name.
        Cursor c = getReadableDatabase().query(TABLE, null, where, args, null, null, "time DESC");
        try {
            while (c.moveToNext()) {
                UGCLocalData d = new UGCLocalData();
                d.mIndexS = c.getString(c.getColumnIndex("idx"));
                d.mUid = c.getString(c.getColumnIndex("uid"));
                d.mContent = c.getString(c.getColumnIndex("content"));
                d.mExternaldata = c.getString(c.getColumnIndex("paths"));
                d.mState = c.getInt(c.getColumnIndex("state"));
                d.mTime = c.getLong(c.getColumnIndex("time"));
                list.add(d);
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            c.close();
        }
        return list;
    }
}
