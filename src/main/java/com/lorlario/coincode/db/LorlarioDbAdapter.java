/*
 * Wraps the log table for the rest of the app. open creates the helper and a writable database,
 * and the insert, delete, update and fetch methods use that handle until close. updateLog replaces
 * the whole table with the entries of a JSON array, mapping each object's lowercase keys straight
 * to the columns of the same name. fetchAllLogs returns a cursor with the most recently inserted
 * row first.
 */
package com.lorlario.coincode.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LorlarioDbAdapter {
	private static final String LOGS_TABLE = "log";
	/**
	 * These lowercase names serve both as JSON keys in updateLog and as column names; SQLite
	 * matches column names without regard to case, so they address the uppercase columns
	 * LorlarioDBOpenHelper creates.
	 */
	public static final String LOGS_ROWID = "_id";
	public static final String LOGS_AMOUNT = "amount";
	public static final String LOGS_CURRENCY = "currency";
	public static final String LOGS_TIMESTAMP = "timestamp";
	public static final String LOGS_LOGID = "log_id";
	public static final String LOGS_OPERATION = "operation";
	public static final String LOGS_ORDERID = "order_id";
	public static final String LOGS_TRANSACTIONID = "transaction_id";
	public static final String LOGS_TERMINALID = "terminal_id";
	public static final String LOGS_TERMINALNAME = "terminal_name";
	public static final String LOGS_TERMINALOWNER = "terminal_owner";
	public static final String LOGS_CODE = "code";
	private Context context;
	/**
	 * Null until open runs, so open must be called before any data method.
	 */
	private SQLiteDatabase database;
	private LorlarioDBOpenHelper dbHelper;

	public LorlarioDbAdapter(Context context) {
		this.context = context;
	}

	// ---opens the database---
	public LorlarioDbAdapter open() throws SQLException {
		dbHelper = new LorlarioDBOpenHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	// ---closes the database---
	public void close() {
		// Closing the helper closes the database it handed out; open must be called again before
		// reuse.
		dbHelper.close();
	}

	public long insertLog(int logid, int amount, String currency,
			String timestamp, int operation, String orderid,
			String transactionid, String terminalid, String terminalname,
			String terminalowner, String code) {

		ContentValues initialValues = createLogContentValues(logid, amount,
				currency, timestamp, operation, orderid, transactionid,
				terminalid, terminalname, terminalowner, code);

		// Returns the new row id, or -1 if SQLite rejects the insert.
		return database.insert(LOGS_TABLE, null, initialValues);

	}

	public boolean deleteLog() {
		// A null where clause removes every row; the result is true only if at least one row
		// existed.
		return database.delete(LOGS_TABLE, null, null) > 0;
	}

	public boolean updateLog(JSONArray data) {
		// Old rows go before any input is read, so an empty array leaves the table empty.
		deleteLog();
		for (int i = 0; i < data.length(); i++) {
			try {
				JSONObject logObject = data.getJSONObject(i);
				// An object missing any of the eleven keys throws JSONException; that object is
				// skipped and the loop goes on with the next.
				insertLog(logObject.getInt(LOGS_LOGID),
						logObject.getInt(LOGS_AMOUNT),
						logObject.getString(LOGS_CURRENCY),
						logObject.getString(LOGS_TIMESTAMP),
						logObject.getInt(LOGS_OPERATION),
						logObject.getString(LOGS_ORDERID),
						logObject.getString(LOGS_TRANSACTIONID),
						logObject.getString(LOGS_TERMINALID),
						logObject.getString(LOGS_TERMINALNAME),
						logObject.getString(LOGS_TERMINALOWNER),
						logObject.getString(LOGS_CODE));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Returns true even when some entries were skipped.
		return true;
	}

	// ---retrieves all logs, newest first---
	public Cursor fetchAllLogs() {
		// Ordering by _id descending lists the most recently inserted row first; after updateLog,
		// that is the array's last valid element.
		return database.query(LOGS_TABLE, new String[] { LOGS_ROWID,
				LOGS_LOGID, LOGS_AMOUNT, LOGS_CURRENCY, LOGS_TIMESTAMP,
				LOGS_OPERATION, LOGS_ORDERID, LOGS_TRANSACTIONID,
				LOGS_TERMINALID, LOGS_TERMINALNAME, LOGS_TERMINALOWNER,
				LOGS_CODE }, null, null, null, null,
				LOGS_ROWID + " desc");
	}

	/**
	 * Builds the row values keyed by the lowercase column names.
	 */
	private ContentValues createLogContentValues(int logid, int amount,
			String currency, String timestamp, int operation, String orderid,
			String transactionid, String terminalid, String terminalname,
			String terminalowner, String code) {

		ContentValues values = new ContentValues();
		values.put(LOGS_LOGID, logid);
		values.put(LOGS_AMOUNT, amount);
		values.put(LOGS_CURRENCY, currency);
		values.put(LOGS_TIMESTAMP, timestamp);
		values.put(LOGS_OPERATION, operation);
		values.put(LOGS_ORDERID, orderid);
		values.put(LOGS_TRANSACTIONID, transactionid);
		values.put(LOGS_TERMINALID, terminalid);
		values.put(LOGS_TERMINALNAME, terminalname);
		values.put(LOGS_TERMINALOWNER, terminalowner);
		values.put(LOGS_CODE, code);
		return values;
	}
}
