/*
 * Binds rows of the log table to list items, choosing one of three layouts by each row's OPERATION
 * value. getViewTypeCount and getItemViewType tell the list that rows of different operations must
 * not reuse each other's views. newView inflates the matching layout, and bindView fills in the
 * terminal name, a localized timestamp and a formatted amount. The OPERATION column index is
 * looked up once in the three-argument constructor and reused for every row.
 */
package com.lorlario.coincode.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.lorlario.coincode.R;

import java.text.NumberFormat;

import org.joda.time.DateTime;

public class LogCursorAdapter extends CursorAdapter {
	/**
	 * OPERATION values stored in the log table; each selects one layout and one label.
	 */
	private static final int LOGTYPE_BUY = 1;
	private static final int LOGTYPE_REGISTER = 2;
	private static final int LOGTYPE_TOPUP = 3;

	static final String TAG = "CoinCode";

	private LayoutInflater inflater;
	/**
	 * Index of OPERATION in the cursor passed to the three-argument constructor.
	 */
	int opIndex;

	public LogCursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	public LogCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		inflater = LayoutInflater.from(context);
		opIndex = c.getColumnIndex("OPERATION");
	}

	@Override
	public int getItemViewType(int position) {
		Log.d(TAG, "getItemViewType for position " + position);
		Cursor cursor = (Cursor) getItem(position);
		int op = cursor.getInt(opIndex);
		// Operations 1, 2 and 3 map to view types 0, 1 and 2, matching the count of 3 that
		// getViewTypeCount returns.
		return op - 1;
	}

	@Override
	public int getViewTypeCount() {
		Log.d(TAG, "getItemTypeCount");
		// 3 types of views
		return 3;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		int op = cursor.getInt(opIndex);
		View view = null;

		Log.d(TAG,
				"newView for id = "
						+ cursor.getInt(cursor
								.getColumnIndex("LOG_ID")));
		// An operation other than the three constants leaves view null.
		if (op == LOGTYPE_BUY) {
			// log_item_buy
			view = inflater.inflate(R.layout.log_item_buy, parent, false);
		} else if (op == LOGTYPE_REGISTER) {
			// log_item_register
			view = inflater.inflate(R.layout.log_item_register, parent, false);
		} else if (op == LOGTYPE_TOPUP) {
			// log_item_topup
			view = inflater.inflate(R.layout.log_item_topup, parent, false);
		}

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Log.d(TAG,
				"-- bindView for id = "
						+ cursor.getInt(cursor
								.getColumnIndex("LOG_ID")));
		int op = cursor.getInt(opIndex);
		TextView viewTerminalName = (TextView) view
				.findViewById(R.id.terminal_name);
		TextView viewTimestamp = (TextView) view.findViewById(R.id.timestamp);
		TextView viewAmount = (TextView) view.findViewById(R.id.amount);

		if (op == LOGTYPE_BUY) {
			// viewType = 0
			viewTerminalName.setText(cursor.getString(cursor
					.getColumnIndex("TERMINAL_NAME")));
		} else if (op == LOGTYPE_REGISTER) {
			// viewType = 1
			viewTerminalName.setText(context
					.getText(R.string.lbl_registered_card));
		} else if (op == LOGTYPE_TOPUP) {
			// viewType = 2
			viewTerminalName.setText(context.getText(R.string.lbl_used_card));
		}

		// Joda-Time parses TIMESTAMP as an ISO 8601 string, which is then shown in the device
		// locale's date and time format.
		DateTime logTime = DateTime.parse(cursor.getString(cursor
				.getColumnIndex("TIMESTAMP")));

		viewTimestamp.setText(logTime.toDate().toLocaleString());
		// Register entries show no amount.
		if (op == LOGTYPE_REGISTER) {
			viewAmount.setText("");
		} else {
			// AMOUNT is stored in minor units: 1250 becomes 12.5, formatted with exactly two
			// decimals as 12.50, or 12,50 in locales with a decimal comma, and is then followed by
			// the currency text.
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMinimumFractionDigits(2);
			nf.setMaximumFractionDigits(2);

			viewAmount
					.setText(nf
							.format(cursor.getInt(cursor
									.getColumnIndex("AMOUNT")) / 100.0)
							+ " "
							+ cursor.getString(cursor
									.getColumnIndex("CURRENCY")));
		}

	}

}
