/*
 * Opens a SQLite database under the name and version the caller gives. A new database gets the
 * table msg, and onUpgrade changes nothing, so a higher version number leaves the schema as it is.
 */
package com.ixvivan.ganylqx.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 推送消息数据库：表 msg，只有一个文本列 msg
 */
public class MySQliteOpenHelper extends SQLiteOpenHelper {

	public MySQliteOpenHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table msg (msg text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
