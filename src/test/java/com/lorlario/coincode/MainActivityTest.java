package com.lorlario.coincode;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

	@Test
	public void launcherStartsMainWithTheUsersBalance() {
		assertEquals(MainActivity.class.getName(),
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
		// The app, started anew, logs in with what UserDetail stored.
		app.setLogin("");
		app.setPassword("");
		app.onCreate();
		MainActivity main = launch();
		assertEquals("SEK100.00", ((TextView) main.findViewById(R.id.txtBalanceAmount)).getText().toString());
	}
}
