/*
 * Checks under Robolectric that a password written through ObscuredSharedPreferences into the
 * plain CoinCodeData preferences is not kept there as its clear text, yet still reads back
 * unchanged.
 */
package com.lorlario.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObscuredSharedPreferencesTest {

	@Test
	public void storesThePasswordObscuredAndReadsItBack() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences file = context.getSharedPreferences("CoinCodeData", Context.MODE_PRIVATE);
		new ObscuredSharedPreferences(context, file).edit().putString("password", "secret1").commit();

		assertFalse(file.getString("password", "").contains("secret1"));
		// A second wrapper over the same file is used, so the value has to be recovered from what
		// the file holds.
		assertEquals("secret1", new ObscuredSharedPreferences(context, file).getString("password", null));
	}
}
