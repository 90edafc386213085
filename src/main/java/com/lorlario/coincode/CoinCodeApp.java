package com.lorlario.coincode;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorlario.util.ObscuredSharedPreferences;
import com.lorlario.util.RestHandler;

public class CoinCodeApp extends Application {
	public static final int byNet = 1;
	private static final int API_LEVEL = 1;
	private RestHandler restHandler;
	private String login;
	private String password;
	private String code;
	private String lastUsedCode = "";
	private String lastGreeting = "";

	@Override
	public void onCreate() {
		super.onCreate();
		restHandler = new RestHandler(this);
		SharedPreferences prefs = new ObscuredSharedPreferences(this,
				getSharedPreferences(UserDetail.MY_PREFS_FILE_NAME, Context.MODE_PRIVATE));
		login = prefs.getString("email", "");
		password = prefs.getString("password", "");
	}

	public int getDeliveryMethod() {
		return byNet;
	}

	public RestHandler getRestHandler() {
		return restHandler;
	}

	public String getServer() {
		return getString(R.string.server);
	}

	public boolean isOnline() {
		return restHandler.isOnline();
	}

	public int getApiLevel() {
		return API_LEVEL;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLastUsedCode() {
		return lastUsedCode;
	}

	public void setLastUsedCode(String lastUsedCode) {
		this.lastUsedCode = lastUsedCode;
	}

	public String getLastGreeting() {
		return lastGreeting;
	}

	public void setLastGreeting(String lastGreeting) {
		this.lastGreeting = lastGreeting;
	}
}
