package com.lorlario.coincode;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.lorlario.coincode.db.LogCursorAdapter;
import com.lorlario.coincode.db.LorlarioDbAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/** The user's transaction log, kept in LorlarioDbAdapter and fetched from the server on request. */
public class LogViewer extends Activity {
	private CoinCodeApp app;
	private LorlarioDbAdapter dbAdapter;
	private ListView logList;
	private Handler logHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (CoinCodeApp) getApplication();
		setContentView(R.layout.log_viewer);
		logList = (ListView) findViewById(R.id.logList);
		dbAdapter = new LorlarioDbAdapter(this).open();

		logHandler = new Handler() {
			public void handleMessage(Message msg) {
				String task = msg.getData().getString("task");
				String dataStr = msg.getData().getString(task);
				try {
					JSONObject data = new JSONObject(dataStr);
					dbAdapter.updateLog(data.getJSONArray("log"));
					showLogs();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		showLogs();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbAdapter.close();
	}

	private void showLogs() {
		logList.setAdapter(new LogCursorAdapter(this, dbAdapter.fetchAllLogs(), true));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.log_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.update_log:
			app.getRestHandler().execute(this, "get", logHandler, "user", "log");
			return true;
		case R.id.delete_log:
			dbAdapter.deleteLog();
			showLogs();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
