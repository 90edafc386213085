/*
 * Creates and versions the SQLite database holding the log table; the version constant drives
 * Android's upgrade path.
 */
package com.lorlario.coincode.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LorlarioDBOpenHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "coincode3";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
	 * all stored logs.
	 */
	private static final int DATABASE_VERSION = 6;

	private static final String LOGS_TABLE_NAME = "log";
	/**
	 * The _id column is needed by CursorAdapter, which reads rows by that name.
	 */
	private static final String LOGS_TABLE_CREATE = "CREATE TABLE "
			+ LOGS_TABLE_NAME
			+ " (_id integer primary key autoincrement, "
			+ "LOG_ID TEXT, "
			+ "AMOUNT INTEGER, "
			+ "CURRENCY TEXT, "
			+ "TIMESTAMP TEXT, "
			+ "OPERATION INTEGER, "
			+ "ORDER_ID TEXT, "
			+ "TRANSACTION_ID TEXT, "
			+ "TERMINAL_ID TEXT, "
			+ "TERMINAL_NAME TEXT, "
			+ "TERMINAL_OWNER TEXT, " + "CODE TEXT" + ");";

	public LorlarioDBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(LOGS_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Existing log data is discarded and the table recreated
		db.execSQL("DROP TABLE IF EXISTS " + LOGS_TABLE_NAME);
		// Rebuilding through onCreate gives an upgraded install the same table as a fresh one.
		onCreate(db);
	}

}
