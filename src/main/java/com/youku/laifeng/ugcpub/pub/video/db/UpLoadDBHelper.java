/*
 * Stores short-video upload tasks in one SQLite table keyed by vid, through a single process-wide
 * helper. Writes replace any row with the same vid, so storing a task again updates it rather than
 * adding a copy. Reads filter by user, and optionally by vid, and return rows newest failed_time
 * first, each mapped back into a DBVideoFailedInfo. Booleans travel as 1/0 integers. Every public
 * method is synchronized on the one instance, so inserts, deletes and queries from different
 * threads run one after another.
 */
package com.youku.laifeng.ugcpub.pub.video.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.ugcpub.pub.video.bean.DBVideoFailedInfo;

import java.util.ArrayList;

/**
 * Short videos waiting to be uploaded or that failed, per user, kept until they reach the server
 * or the user drops them.
 */
public class UpLoadDBHelper extends SQLiteOpenHelper {
    private static final String TABLE = "video_upload";
    /**
     * Created lazily by getInstance from the application context, so the helper does not hold on
     * to any screen.
     */
    private static UpLoadDBHelper sInstance;

    public static synchronized UpLoadDBHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UpLoadDBHelper();
        }
        return sInstance;
    }

    /**
     * The database file name and version 1 are fixed here; SQLiteOpenHelper calls onCreate only
     * when the file does not yet exist.
     */
    private UpLoadDBHelper() {
        super(LFBaseWidget.getApplicationContext(), "lf_video_upload.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // vid is the primary key, which is what lets insertVideoFailed replace a row and
        // queryVideoFailed return at most one. Sizes and cover time are kept as TEXT, and the two
        // flags as INTEGER 0/1.
        db.execSQL("CREATE TABLE " + TABLE + " (vid TEXT PRIMARY KEY, uid TEXT, path TEXT, duration INTEGER, "
                + "failed_time INTEGER, progress INTEGER, content TEXT, thumbnail TEXT, topicId TEXT, "
                + "topicName TEXT, musicId TEXT, coverTime TEXT, fileSize TEXT, videoWidth TEXT, "
                + "videoHeight TEXT, effectStr TEXT, isDeleteSource INTEGER, isUploadServer INTEGER)");
    }

    /**
     * With the version fixed at 1 this is not reached; a higher version would run this empty body
     * and leave the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized long insertVideoFailed(DBVideoFailedInfo info) {
        ContentValues v = new ContentValues();
        v.put("vid", info.vid);
        v.put("uid", info.uid);
        v.put("path", info.path);
        v.put("duration", info.duration);
        v.put("failed_time", info.failed_time);
        v.put("progress", info.progress);
        v.put("content", info.content);
        v.put("thumbnail", info.thumbnail);
        v.put("topicId", info.topicId);
        v.put("topicName", info.topicName);
        v.put("musicId", info.musicId);
        v.put("coverTime", info.coverTime);
        v.put("fileSize", info.fileSize);
        v.put("videoWidth", info.videoWidth);
        v.put("videoHeight", info.videoHeight);
        v.put("effectStr", info.effectStr);
        // Flags are stored as 1 or 0; query turns them back with == 1, so any other stored value
        // reads as false.
        v.put("isDeleteSource", info.isDeleteSource ? 1 : 0);
        v.put("isUploadServer", info.isUploadServer ? 1 : 0);
        // CONFLICT_REPLACE deletes a row with the same vid and inserts this one, so storing the
        // same task again overwrites its progress and time. The result is the new row id, or -1 if
        // the insert failed.
        return getWritableDatabase().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteVideoFailed(String vid) {
        // Removes the task whichever user it belongs to; an unknown vid deletes nothing.
        getWritableDatabase().delete(TABLE, "vid = ?", new String[]{vid});
    }

    public synchronized DBVideoFailedInfo queryVideoFailed(String uid, String vid) {
        ArrayList<DBVideoFailedInfo> list = query("uid = ? AND vid = ?", new String[]{uid, vid});
        // Returns null when the user has no task with this vid.
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized ArrayList<DBVideoFailedInfo> queryAllVideoFailed(String uid) {
        // A null uid is swapped for an empty string because SQLite argument binding rejects null
        // with IllegalArgumentException; the empty uid matches only rows stored with an empty uid.
        return query("uid = ?", new String[]{uid == null ? "" : uid});
    }

    private ArrayList<DBVideoFailedInfo> query(String where, String[] args) {
        ArrayList<DBVideoFailedInfo> list = new ArrayList<DBVideoFailedInfo>();
        // All columns, newest failed_time first, so the list follows when tasks were stored or
        // last failed.
        Cursor c = getReadableDatabase().query(TABLE, null, where, args, null, null, "failed_time DESC");
        try {
            while (c.moveToNext()) {
                DBVideoFailedInfo i = new DBVideoFailedInfo();
                i.vid = c.getString(c.getColumnIndex("vid"));
                i.uid = c.getString(c.getColumnIndex("uid"));
                i.path = c.getString(c.getColumnIndex("path"));
                i.duration = c.getLong(c.getColumnIndex("duration"));
                i.failed_time = c.getLong(c.getColumnIndex("failed_time"));
                i.progress = c.getInt(c.getColumnIndex("progress"));
                i.content = c.getString(c.getColumnIndex("content"));
                i.thumbnail = c.getString(c.getColumnIndex("thumbnail"));
                i.topicId = c.getString(c.getColumnIndex("topicId"));
                i.topicName = c.getString(c.getColumnIndex("topicName"));
                i.musicId = c.getString(c.getColumnIndex("musicId"));
                i.coverTime = c.getString(c.getColumnIndex("coverTime"));
                i.fileSize = c.getString(c.getColumnIndex("fileSize"));
                i.videoWidth = c.getString(c.getColumnIndex("videoWidth"));
                i.videoHeight = c.getString(c.getColumnIndex("videoHeight"));
                i.effectStr = c.getString(c.getColumnIndex("effectStr"));
                i.isDeleteSource = c.getInt(c.getColumnIndex("isDeleteSource")) == 1;
                i.isUploadServer = c.getInt(c.getColumnIndex("isUploadServer")) == 1;
                list.add(i);
            }
        } finally {
            // Closed in finally so a failing getter still frees the cursor.
            c.close();
        }
        return list;
    }
}
