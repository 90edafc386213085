package com.lorlario.coincode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlario.util.ObscuredSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The profile, opened from the main menu, loaded from and saved to the server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailTest extends ServerTest {

	@Test
	public void openingTheProfileFillsItFromTheServerAndTheStoredPassword() {
		UserDetail profile = openProfile();
		assertEquals("Anna", text(profile, R.id.regFirstName));
		assertEquals("Berg", text(profile, R.id.regLastName));
		assertEquals("4111 **** **** 1111", text(profile, R.id.regCardNumber));
		assertEquals(EMAIL, text(profile, R.id.regEmail));
		assertEquals(PASSWORD, text(profile, R.id.regPassword));
	}

	@Test
	public void updateStoresTheNewLoginObscuredAndUsesIt() {
		UserDetail profile = openProfile();
		profile.<EditText>findViewById(R.id.regEmail).setText("anna.berg@example.com");
		profile.<EditText>findViewById(R.id.regPassword).setText("new pass&2");
		profile.findViewById(R.id.btnContinue).performClick();
		idle();

		assertTrue(profile.isFinishing());
		String raw = file().getAll().toString();
		assertFalse(raw, raw.contains("new pass&2") || raw.contains("anna.berg"));
		assertEquals("anna.berg@example.com", stored().getString("email", null));
		assertEquals("new pass&2", stored().getString("password", null));
		assertEquals("SEK100.00", launch().<TextView>findViewById(R.id.txtBalanceAmount).getText().toString());
	}

	@Test
	public void updateWithAnEmptyEmailShowsTheServersErrorAndKeepsTheLogin() {
		UserDetail profile = openProfile();
		profile.<EditText>findViewById(R.id.regEmail).setText("");
		profile.findViewById(R.id.btnContinue).performClick();
		idle();

		assertEquals("Server error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(profile.isFinishing());
		assertEquals(EMAIL, stored().getString("email", null));
		assertEquals(EMAIL, app.getLogin());
	}

	@Test
	public void isValidEmail() {
		assertTrue(UserDetail.isValidEmail("anna@example.com"));
		assertFalse(UserDetail.isValidEmail("anna"));
		assertFalse(UserDetail.isValidEmail(null));
	}

	private UserDetail openProfile() {
		MainActivity main = launch();
		shadowOf(main).clickMenuItem(R.id.menu_update_user);
		UserDetail profile = Robolectric.buildActivity(UserDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		return profile;
	}

	private SharedPreferences file() {
		return app.getSharedPreferences(UserDetail.MY_PREFS_FILE_NAME, Context.MODE_PRIVATE);
	}

	private SharedPreferences stored() {
		return new ObscuredSharedPreferences(app, file());
	}

	private static String text(UserDetail profile, int id) {
		return profile.<EditText>findViewById(id).getText().toString();
	}
}
