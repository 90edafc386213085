package com.lorlario.coincode;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorlario.util.ObscuredSharedPreferences;

import coincodeserver.CoinCodeServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the server's replacement with fresh data and logs the app in as its seed user. */
public abstract class ServerTest {
	protected static final String EMAIL = "anna@example.com";
	protected static final String PASSWORD = "secret1";
	protected CoinCodeServer server;
	protected CoinCodeApp app;

	@Before
	public void startServer() throws Exception {
		server = CoinCodeServer.start(8443);
		app = (CoinCodeApp) RuntimeEnvironment.getApplication();
		// RestHandler's tasks run in line; their replies arrive when the main looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		logIn(EMAIL, PASSWORD);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Stores the login as UserDetail stores it. */
	protected void logIn(String email, String password) {
		new ObscuredSharedPreferences(app, app.getSharedPreferences(UserDetail.MY_PREFS_FILE_NAME, Context.MODE_PRIVATE))
				.edit().putString("email", email).putString("password", password).commit();
		app.setLogin(email);
		app.setPassword(password);
	}

	/** Launches the app as the launcher does. */
	protected MainActivity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return main;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
