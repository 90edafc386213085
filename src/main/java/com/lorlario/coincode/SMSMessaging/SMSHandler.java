/*
 * Sends a text message built from the launching intent's phone and message extras, shows its sent
 * and delivery status as toasts, and waits for an incoming SMS whose text yields a code. onCreate
 * and onNewIntent both pass the current intent to resolveIntent. resolveIntent drops receivers
 * left from an earlier intent, registers three broadcast receivers through the overridden
 * registerReceiver so the receivers list tracks them, and then sends the message. When an SMS
 * arrives, its parts are joined, parsed, broadcast as a CODE_RECEIVED intent and stored on the
 * application object, and the activity finishes; onDestroy unregisters whatever is still tracked.
 */
package com.lorlario.coincode.SMSMessaging;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.FormatException;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import com.lorlario.coincode.CoinCodeApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SMSHandler extends Activity {
	/**
	 * Receivers registered through this activity's registerReceiver; emptied by releaseReceivers,
	 * which resolveIntent and onDestroy both call.
	 */
	private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("CoinCode", "Starting SMSHandler");
		Intent intent = getIntent();
		try {
			// Exceptions declared by resolveIntent are only printed, and the activity stays open.
			resolveIntent(intent);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.d("CoinCode", "New intent SMSHandler");
		// setIntent replaces what getIntent returns, so later reads see the newest request rather
		// than the launching one.
		setIntent(intent);
		try {
			resolveIntent(intent);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy means no tracked receiver outlives the activity.
		releaseReceivers();
		super.onDestroy();
	}

	// Keeps each receiver that resolveIntent registers, so that it can be released.
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		receivers.add(receiver);
		return super.registerReceiver(receiver, filter);
	}

	void releaseReceivers() {
		// Clearing after the loop keeps a later call, such as onDestroy after resolveIntent, from
		// unregistering the same receiver twice, which Android rejects with
		// IllegalArgumentException.
		for (BroadcastReceiver receiver : receivers)
			unregisterReceiver(receiver);
		receivers.clear();
	}

	String parseMessage(String msg) {
		Log.d("CoinCode", "parseMessage");
		// The prefix is 11 characters long, so substring(11, 15) yields the four characters that
		// follow it; fewer than four characters after the prefix throws
		// StringIndexOutOfBoundsException.
		if (msg.startsWith("Din kod är ")) {
			return (msg.substring(11, 15));
		}
		// Any body without the prefix yields this fixed string, which is then broadcast and stored
		// like any other code.
		return ("foobar");
	}

	/**
	 * Called from the SMS receiver with the parsed code; stores it through CoinCodeApp.setCode and
	 * closes the activity, whose onDestroy then releases the receivers.
	 */
	void smsReceived(String code) {
		// Get the CoinCode
		// Set it
		((CoinCodeApp) getApplication()).setCode(code);
		// End activity
		Log.d("CoinCode", "Finishing SMSHandler");
		finish();
	}

	void resolveIntent(Intent intent) throws IOException, FormatException {
		String phone, message;
		// A missing extra gives null; both values go unchanged to sendTextMessage at the end.
		phone = intent.getStringExtra("phone");
		message = intent.getStringExtra("message");

		// Define intents.
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";
		String RECEIVED = Telephony.Sms.Intents.SMS_RECEIVED_ACTION;

		// Both PendingIntents use request code 0 but stay distinct because their intent actions,
		// SENT and DELIVERED, differ.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
				SENT), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
				new Intent(DELIVERED), 0);

		PendingIntent.getBroadcast(this, 0, new Intent(RECEIVED), 0);

		// The last message's receivers give way to this one's
		releaseReceivers();

		// Register sent SMS status receiver
		this.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				Log.d("CoinCode", "SMS sent");
				// getResultCode holds the outcome the platform set when firing sentPI; any code
				// not listed here shows no toast.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					// Sending was ok
					Toast.makeText(getBaseContext(), "SMS sent",
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					// General error
					Toast.makeText(getBaseContext(), "Generic failure",
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					// No coverage
					Toast.makeText(getBaseContext(), "No service",
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					// Something went wrong
					Toast.makeText(getBaseContext(), "Null PDU",
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					// The radio is off
					Toast.makeText(getBaseContext(), "Radio off",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}

		}, new IntentFilter(SENT));

		// Register sent SMS delivery receiver
		this.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				Log.d("CoinCode", "SMS delivered");
				// Any result code other than these two shows no toast.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					// SMS delivered ok
					Toast.makeText(getBaseContext(), "SMS delivered",
							Toast.LENGTH_SHORT).show();
					break;
				case Activity.RESULT_CANCELED:
					// SMS not delivered
					Toast.makeText(getBaseContext(), "SMS not delivered",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, new IntentFilter(DELIVERED));

		// The filter matches on the action alone, so any incoming SMS triggers this receiver, not
		// only a reply from the number messaged.
		this.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				Log.d("CoinCode", "Receiving SMS");
				String str = "";
				Bundle bundle = intent.getExtras();
				SmsMessage[] msgs;
				if (bundle != null) {
					// retrieve the SMS message received
					Object[] pdus = (Object[]) bundle.get("pdus");
					msgs = new SmsMessage[pdus.length];
					for (int i = 0; i < msgs.length; i++) {
						msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
						str += msgs[i].getMessageBody();
					}
					// display the new SMS message
					Toast.makeText(context, str, Toast.LENGTH_LONG).show();

					// The code is broadcast before smsReceived finishes the activity; finish does
					// not end this method, so the log after it still runs.
					String code = parseMessage(str);
					Intent i = new Intent(
							"com.lorlario.coincode.CODE_RECEIVED");
					i.putExtra("code", code);
					sendBroadcast(i);
					smsReceived(code);
					Log.d("CoinCode", "after smsReceived");
				}
			}
		}, new IntentFilter(RECEIVED));

		// The message is sent only after all three receivers are registered, so its status
		// broadcasts find a receiver in place.
		SmsManager sms = SmsManager.getDefault();

		sms.sendTextMessage(phone, null, message, sentPI, deliveredPI);

	}

}
