package com.lorlario.coincode;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	private CoinCodeApp app;
	private Handler userHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (CoinCodeApp) getApplication();
		setContentView(R.layout.main);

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
	}

	public void getUserInfo() {
		((TextView) findViewById(R.id.txtLastUsedCode)).setText(app.getLastUsedCode());
		((TextView) findViewById(R.id.txtLastGreeting)).setText(app.getLastGreeting());
		app.getRestHandler().execute(this, "get", userHandler, "user", "info");
	}
}
