/*
 * Opens the app's SQLite database file through SQLiteOpenHelper, which calls onCreate once when
 * the file does not exist yet, and onUpgrade when the stored version is lower than the one passed
 * in.
 */
package com.quadaren.luoyeclient.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作类
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "afinal.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases instead of
	 * onCreate.
	 */
	private static final int version = 1;// 数据库版本

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// 新建历史聊天列表数据库
		String sqlhis = "create table historychatlist(id int PRIMARY KEY, msg text,fromid text,username varchar(20),time long,type int,sjcid varchar(20),sfyd varchar(10));";
		db.execSQL(sqlhis);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
