/*
 * One SQLiteOpenHelper per process for message storage, with the file named per user, e.g. uid
 * "42" gives "dynamicMessage_42.db". After the first call, getDataBaseHelper returns the same
 * instance whatever uid is passed, until release() closes it and clears the reference. onCreate
 * builds dynamic_message plus eight notify tables that share one schema, and onUpgrade adds the
 * tables introduced in versions 3, 4 and 5.
 */
package com.youku.laifeng.messagesupport.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.laifeng.baseutil.utils.MyLog;

public class MessageDataBaseHelper extends SQLiteOpenHelper {


	private static String DB_NAME = "dynamicMessage";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing files; a new table
	 * must go into both onCreate and onUpgrade.
	 */
	private static final int databaseVersion = 5;
	private volatile static MessageDataBaseHelper mInstance;
	private static final String TAG = "MessageDataBaseHelper";

	/**
	 * Double-checked locking on the volatile field, so only one thread builds the helper; the uid
	 * only matters on the call that creates it.
	 */
	public static MessageDataBaseHelper getDataBaseHelper(Context context,String uid){
		if(null == mInstance){
			synchronized (MessageDataBaseHelper.class) {
				if(null == mInstance){
					MyLog.i(TAG,"create database[]uid>>>"+uid);
					mInstance = new MessageDataBaseHelper(context,uid);
				}
			}
		}

		return mInstance;
	}

	/**
	 * This closes the database and drops the reference; the next getDataBaseHelper call
	 * builds a new helper.
	 */
	public static void release(){
		if(null != mInstance){
			mInstance.close();
			mInstance = null;
		}
	}

    private MessageDataBaseHelper(Context context,String uid) {
        // The uid becomes part of the file name, so each user gets a separate database file.
        super(context, DB_NAME + "_"+uid+".db", null, databaseVersion);

		MyLog.i(TAG,"touch MessageDataBaseHelper uid = "+uid);
    }

    /**
	 * 消息类接口用到的表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		MyLog.i(TAG,"touch onCreate");

		//动态消息
		db.execSQL("CREATE TABLE IF NOT EXISTS dynamic_message (id INTEGER primary key,fid INTEGER,uid INTEGER,isReaded INTEGER,content VARCHAR)");

		//系统通知
		db.execSQL(getNotifySubClassCreateSql("system_notify"));
		//礼物通知
		db.execSQL(getNotifySubClassCreateSql("gift_notify"));
		//勋章通知
		db.execSQL(getNotifySubClassCreateSql("Achievement_notify"));
		//主播提醒
		db.execSQL(getNotifySubClassCreateSql("anchor_notify"));
		//客服通知
		db.execSQL(getNotifySubClassCreateSql("service_notify"));
		//自制力报告
		db.execSQL(getNotifySubClassCreateSql("dyreport_notify"));
		//来疯小秘书
		db.execSQL(getNotifySubClassCreateSql("official_notify"));

		//粉丝通知
		db.execSQL(getNotifySubClassCreateSql("fans_notify"));

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		MyLog.i(TAG, "touch onUpgrade oldVersion = " + oldVersion + ",newVersion = " + newVersion);
		//from version2 to version3
		if (oldVersion < 3 && newVersion >= 3) {
			//自制力通知
			db.execSQL(getNotifySubClassCreateSql("dyreport_notify"));
		}
		//from version3 to version4
		if (oldVersion < 4 && newVersion >= 4) {
			//来疯小秘书
			db.execSQL(getNotifySubClassCreateSql("official_notify"));
		}
		// from version4 to version5
		if (oldVersion < 5 && newVersion >= 5) {
			//粉丝通知
			db.execSQL(getNotifySubClassCreateSql("fans_notify"));
		}
	}

	private String getNotifySubClassCreateSql(String tableName){
		// Every notify table gets identical columns, so a column change here applies to all of
		// them, but only for tables not yet created.
		String sql = "CREATE TABLE IF NOT EXISTS "+tableName+" (id INTEGER PRIMARY KEY,st INTEGER,uid INTEGER,isReaded INTEGER," +
				"content VARCHAR,tip INTEGER,template INTEGER,ct INTEGER)";
		MyLog.d(TAG,"create sql>>>"+sql);
		return sql;
	}

}
