/*
 * Stores and reads a per-user last-timestamp string in the signinuser SQLite table, which
 * SignInUserInfoDBHelper creates. A shared instance comes from getInstance, but the public
 * constructor can also build separate objects, each with its own helper. Every method gets a
 * database from the helper, runs one insert, query or update, and closes it before returning, so
 * no connection is kept between calls. insert does not check for an existing row, so isExist can
 * decide between insert and update.
 */
package com.youku.youkulive.application.components.db.signIn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SignInUserInfoDB {
    private SignInUserInfoDBHelper mDBHelper = null;
    private static SignInUserInfoDB instance = null;

    /**
     * Creates the shared instance on the first call inside a class-level lock; later calls return
     * that instance and ignore the context they pass.
     */
    public static SignInUserInfoDB getInstance(Context context) {
        if (instance == null) {
            synchronized (SignInUserInfoDB.class) {
                if (instance == null) {
                    instance = new SignInUserInfoDB(context);
                }
            }
        }
        return instance;
    }

    /**
     * 用户 id
     */
    public static final String COLUMN_ID = "id";

    /**
     * 本地插入用户表的 id
     */
    public static final String COLUMN__ID = "_id";

    /**
     * 用户最新的时间戳
     */
    public static final String COLUMN_LAST_TIME_STAMP = "lastTimeStamp";


    public SignInUserInfoDB(Context context) {
        mDBHelper = new SignInUserInfoDBHelper(context);
    }

    public long insert(ContentValues values) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails, and that value
        // is returned as is.
        long id = db.insert(SignInUserInfoDBHelper.TABLE_NAME, null, values);
        db.close();
        return id;
    }

    /**
     * Matches the id column, not the _id primary key, even though the parameter is named _id.
     * Returns the lastTimeStamp of the first matching row, or an empty string when no row matches.
     */
    public String queryTimeStampById(long _id) {
        String lastTimeStamp = "";
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String sql = "select * from " + SignInUserInfoDBHelper.TABLE_NAME + " where id = " + _id;
        Cursor cursor = db.rawQuery(sql, null);
        // getCount is checked before moveToFirst so that an empty result falls through to the
        // empty-string default.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            lastTimeStamp = cursor.getString(cursor.getColumnIndex(COLUMN_LAST_TIME_STAMP));
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return lastTimeStamp;
    }

    /**
     * Changes lastTimeStamp in every row whose id equals the argument; if no row matches, nothing
     * is written and no row is added.
     */
    public void update(long _id, String lastTimeStamp) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put(SignInUserInfoDB.COLUMN_LAST_TIME_STAMP, lastTimeStamp);
        String whereClause = SignInUserInfoDB.COLUMN_ID + "=?";
        String[] whereArgs = new String[]{String.valueOf(_id)};
        db.update(SignInUserInfoDBHelper.TABLE_NAME, cValues, whereClause, whereArgs);
        db.close();
    }

    /**
     * Returns true as soon as at least one row has this id, so duplicate rows still count as
     * existing.
     */
    public boolean isExist(long _id) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        boolean exist = false;
        String sql = "select * from " + SignInUserInfoDBHelper.TABLE_NAME + " where id = " + _id;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            exist = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();

        return exist;
    }

    /**
     * Pairs a user id with a numeric timestamp, while the table stores the timestamp as text.
     * Because it is a non-static inner class, creating one needs an enclosing SignInUserInfoDB.
     */
    public class SignInUserInfo {

        private long id;
        private long lastTimeStamp;

        public SignInUserInfo(long userId, long lastTimesStamp) {
            this.id = userId;
            this.lastTimeStamp = lastTimesStamp;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getLastTimeStamp() {
            return lastTimeStamp;
        }

        public void setLastTimeStamp(long lastTimeStamp) {
            this.lastTimeStamp = lastTimeStamp;
        }
    }
}
