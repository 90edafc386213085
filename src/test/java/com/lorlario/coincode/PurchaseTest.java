package com.lorlario.coincode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A terminal's tag reaches MainActivity, and Dialogs buys a code from the server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends ServerTest {

	@Test
	public void fixedPriceFromATagThatStartsTheApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tag(terminal("101"))).setup().get();
		idle();
		String choice = message(dialog());
		assertTrue(choice, choice.contains("Car wash") && choice.contains("SEK12.50") && choice.contains("CC-101"));

		clickYes();
		String code = main.<TextView>findViewById(R.id.txtLastUsedCode).getText().toString();
		assertTrue(code.matches("\\d{4}"));
		assertEquals("Your code is " + code + ". Enter it at the terminal.\nThank you for washing with us", message(dialog()));
		assertEquals("Thank you for washing with us", main.<TextView>findViewById(R.id.txtLastGreeting).getText().toString());
		assertEquals("SEK87.50", balance(main));
	}

	@Test
	public void perUnitChargesAmountTimesCount() {
		// Terminal 102 sends no greeting.
		ActivityController<MainActivity> controller = launchAndTap("102");
		EditText count = views(dialog().getWindow().getDecorView(), EditText.class).get(0);
		TextView sum = (TextView) ((ViewGroup) count.getParent()).getChildAt(2);
		count.setText("99999999999");
		assertEquals("SEK0.00", sum.getText().toString());
		count.setText("4");
		assertEquals("SEK10.00", sum.getText().toString());

		clickYes();
		assertEquals("SEK90.00", balance(controller.get()));

		controller.newIntent(tag(terminal("102")));
		idle();
		clickYes();
		assertEquals("the next dialog starts with no count", "No units chosen", message(dialog()));
	}

	@Test
	public void priceListChargesTheChosenEntryAndVirtualCodeIsNotShown() {
		ActivityController<MainActivity> controller = launchAndTap("103");
		int shown = ShadowDialog.getShownDialogs().size();
		clickYes();
		assertEquals("nothing chosen sends no request", shown, ShadowDialog.getShownDialogs().size());

		controller.newIntent(tag(terminal("103")));
		idle();
		views(dialog().getWindow().getDecorView(), RadioButton.class).get(1).setChecked(true);
		clickYes();
		assertEquals("Your purchase has been sent to the terminal.\nYour machine is ready", message(dialog()));
		assertEquals("SEK91.00", balance(controller.get()));
	}

	@Test
	public void aPurchaseAboveTheBalanceShowsTheServersErrorAndChargesNothing() {
		ActivityController<MainActivity> controller = launchAndTap("102");
		views(dialog().getWindow().getDecorView(), EditText.class).get(0).setText("41");
		clickYes();
		assertEquals("Your balance is too low", message(dialog()));
		assertEquals("Purchase refused", shadowOf(dialog()).getTitle().toString());
		controller.get().getUserInfo();
		idle();
		assertEquals("SEK100.00", balance(controller.get()));
	}

	@Test
	public void aTagWithoutACoinCodeRecordStartsNoRequest() {
		byte[] json = "{\"id\":\"101\"}".getBytes(StandardCharsets.UTF_8);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		int shown = ShadowDialog.getShownDialogs().size();
		controller.newIntent(tag(NdefRecord.createExternal("example.com", "terminal", json),
				NdefRecord.createMime("com.coincode/terminal", json),
				NdefRecord.createExternal("com.coincode", "terminal", "101".getBytes(StandardCharsets.UTF_8))));
		idle();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertEquals("The tag holds no CoinCode terminal", ShadowToast.getTextOfLatestToast());
	}

	private ActivityController<MainActivity> launchAndTap(String terminalId) {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		controller.newIntent(tag(terminal(terminalId)));
		idle();
		return controller;
	}

	private static NdefRecord terminal(String id) {
		return NdefRecord.createExternal("com.coincode", "terminal", ("{\"id\":\"" + id + "\"}").getBytes(StandardCharsets.UTF_8));
	}

	private static Intent tag(NdefRecord... records) {
		return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { new NdefMessage(records) });
	}

	/** The last dialog shown, RestHandler's progress dialogs aside. */
	private static AlertDialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1;; i--)
			if (!(shown.get(i) instanceof ProgressDialog))
				return (AlertDialog) shown.get(i);
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static void clickYes() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String balance(MainActivity main) {
		return main.<TextView>findViewById(R.id.txtBalanceAmount).getText().toString();
	}

	private static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		return found;
	}
}
