/*
 * Stores signed-in accounts in a local SQLite table, one row per user id, each stamped with the
 * time it was saved. saveLoginInfo writes or replaces a row, and isAnyLoginInfo reads back the
 * most recently saved row as the current account. clearLoginInfo empties the table, and getUID
 * reads through the shared instance, so getInstance must have run once before getUID returns
 * anything other than "".
 */
package com.youku.laifeng.baselib.support.db.userlogin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The signed-in account kept on the device (one row per account, the last signed-in first).
 */
public class LoginDBInfo extends SQLiteOpenHelper {
    public static final int USER_TYPE_GUEST = 1;
    public static final int USER_TYPE_LOGIN = 2;

    private static final String DB_NAME = "lf_user_login.db";
    private static final String TABLE = "user_login";
    private static LoginDBInfo sInstance;

    public static class UserInfo {
        public long mUserID;
        public String mUserName;
        public String mFaceUrl;
        public int mUserType;
        public int mThirdLogintype;
    }

    private final Context mContext;

    private LoginDBInfo(Context context) {
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    public static synchronized LoginDBInfo getInstance(Context context) {
        // The given context is used only when it has no application context, so the helper
        // normally does not hold an activity.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different application context replaces the helper with a new one that opens the same
        // database file.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new LoginDBInfo(app);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making uid the primary key lets a repeated sign-in by one user replace that user's row
        // instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (uid INTEGER PRIMARY KEY, name TEXT, face TEXT, "
                + "user_type INTEGER, third_type INTEGER, login_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Records a sign-in; the account becomes the current one. */
    public synchronized void saveLoginInfo(UserInfo info) {
        ContentValues values = new ContentValues();
        values.put("uid", info.mUserID);
        values.put("name", info.mUserName);
        values.put("face", info.mFaceUrl);
        values.put("user_type", info.mUserType);
        values.put("third_type", info.mThirdLogintype);
        values.put("login_time", System.currentTimeMillis());
        // CONFLICT_REPLACE deletes the row with the same uid and inserts this one, so signing in
        // again as user 7 leaves one row for 7 with a fresh login_time.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Forgets every account (sign-out). */
    public synchronized void clearLoginInfo() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /** The current account, null when nobody signed in on this device. */
    public synchronized UserInfo isAnyLoginInfo() {
        // Sorted newest first and limited to one row: with user 7 saved at t=100 and user 9 at
        // t=200, the answer is user 9.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "login_time DESC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            UserInfo info = new UserInfo();
            info.mUserID = cursor.getLong(cursor.getColumnIndexOrThrow("uid"));
            info.mUserName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            info.mFaceUrl = cursor.getString(cursor.getColumnIndexOrThrow("face"));
            info.mUserType = cursor.getInt(cursor.getColumnIndexOrThrow("user_type"));
            info.mThirdLogintype = cursor.getInt(cursor.getColumnIndexOrThrow("third_type"));
            return info;
        } finally {
            cursor.close();
        }
    }

    /** Id of the current account, "" when nobody signed in. */
    public static String getUID() {
        // Only getInstance sets sInstance, so before that call this returns "" without touching
        // the database.
        if (sInstance == null) {
            return "";
        }
        UserInfo info = sInstance.isAnyLoginInfo();
        return info == null ? "" : String.valueOf(info.mUserID);
    }
}
