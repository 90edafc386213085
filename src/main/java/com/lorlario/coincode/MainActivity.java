package com.lorlario.coincode;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlario.nfc.record.LorlarioRecord;
import com.lorlario.util.Dialogs;

import java.text.NumberFormat;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	private CoinCodeApp app;
	private Dialogs dialogs;
	private Handler userHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (CoinCodeApp) getApplication();
		setContentView(R.layout.main);
		dialogs = new Dialogs(this, app, true);

		userHandler = new Handler() {
			public void handleMessage(Message msg) {
				String task = msg.getData().getString("task");
				String dataStr = msg.getData().getString(task);
				try {
					JSONObject data = new JSONObject(dataStr);
					// Formatted as Dialogs formats amounts: minor units in the given currency.
					NumberFormat format = NumberFormat.getCurrencyInstance();
					format.setCurrency(Currency.getInstance(data.getString("CURRENCY")));
					((TextView) findViewById(R.id.txtBalanceAmount)).setText(format.format(data.getDouble("balance") / 100.0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		getUserInfo();
		resolveIntent(getIntent());
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		resolveIntent(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_update_user:
			startActivity(new Intent(this, UserDetail.class));
			return true;
		case R.id.menu_log:
			startActivity(new Intent(this, LogViewer.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// A tapped terminal: its CoinCode record holds the terminal's id.
	private void resolveIntent(Intent intent) {
		if (!NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()))
			return;
		Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (messages != null) {
			for (Parcelable message : messages) {
				for (NdefRecord record : ((NdefMessage) message).getRecords()) {
					if (LorlarioRecord.isLorlario(record)) {
						dialogs.getTerminalInfo(LorlarioRecord.parse(record).getPayload().optString("id"));
						return;
					}
				}
			}
		}
		Toast.makeText(this, R.string.nfc_no_code, Toast.LENGTH_LONG).show();
	}

	public void getUserInfo() {
		((TextView) findViewById(R.id.txtLastUsedCode)).setText(app.getLastUsedCode());
		((TextView) findViewById(R.id.txtLastGreeting)).setText(app.getLastGreeting());
		app.getRestHandler().execute(this, "get", userHandler, "user", "info");
	}
}
