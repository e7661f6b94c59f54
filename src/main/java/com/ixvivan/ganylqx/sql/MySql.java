/*
 * Stores pushed message strings in a local SQLite table named msg and reads them all back. Each
 * method asks the helper for a database handle on every call rather than keeping one open between
 * calls.
 */
package com.ixvivan.ganylqx.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class MySql {


	private SQLiteDatabase database;
	private MySQliteOpenHelper helper;
	private ArrayList<String> msgList = new ArrayList<String>();

	public MySql(Context context){

		helper = new MySQliteOpenHelper(context,"mysql.db",1);
	}


	/**保存推送消息到本地数据库
	 * @param mMessage
	 */
	public boolean saveMsg(String mMessage){

		database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("msg",mMessage);

		// insert returns the new row id, or -1 on failure, so only a positive id reports success.
		long insert = database.insert("msg", null, values);
		if(insert > 0){
			return true;
		}else{
			return false;

		}


	}

	/*
	 * 从本地数据库获取存储的推送消息
	 * @return ArrayList<String> msgList 推送消息列表
	 */
	public ArrayList<String> getMsg(){
		// A new list is built on each call, so a list returned earlier is not changed by later
		// reads; an empty table yields an empty list, not null.
		msgList = new ArrayList<String>();
		database = helper.getReadableDatabase();
		Cursor cursor = database.query("msg", null, null, null, null,
				null, null);
		while(cursor.moveToNext()){
			String strmsg = cursor.getString(cursor.getColumnIndex("msg"));
			msgList.add(strmsg);
		}
		cursor.close();
		return msgList;
	}

}
