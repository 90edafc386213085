package com.lorlario.coincode;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user would, against the server's replacement in stubs/, and prints what the
 * main screen shows: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ServerTest {

	@Test
	public void start() {
		MainActivity main = launch();
		System.out.println("Logged in as " + app.getLogin());
		System.out.println("Balance: " + ((TextView) main.findViewById(R.id.txtBalanceAmount)).getText());
		System.out.println("Last code: " + ((TextView) main.findViewById(R.id.txtLastUsedCode)).getText());
		System.out.println("Last greeting: " + ((TextView) main.findViewById(R.id.txtLastGreeting)).getText());
	}
}
