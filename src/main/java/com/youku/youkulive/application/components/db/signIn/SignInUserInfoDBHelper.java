/*
 * Opens signinuserdata.db at schema version 1 and creates the signinuser table with an integer _id
 * primary key, a long id column and a text lastTimeStamp column. Column names come from the
 * constants in SignInUserInfoDB, so renaming them there changes this schema.
 */
package com.youku.youkulive.application.components.db.signIn;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.laifeng.baseutil.utils.MyLog;

public class SignInUserInfoDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "SignInUserInfoDBHelper";
    private static final String DATABASE_NAME = "signinuserdata.db";
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "signinuser";

    public SignInUserInfoDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table " + TABLE_NAME + " (" + SignInUserInfoDB.COLUMN__ID
                + " integer primary key," + SignInUserInfoDB.COLUMN_ID + " long,"
                + SignInUserInfoDB.COLUMN_LAST_TIME_STAMP + " text )";
        db.execSQL(sql);
        MyLog.i(TAG, "onCreate[]");
    }

    /**
     * Any version change drops the table and rebuilds it empty, so all stored timestamps are lost
     * on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "drop table if exists " + TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);
    }
}
