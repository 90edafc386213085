package com.lorlario.coincode.SMSMessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** SMSHandler started as another component starts it; Robolectric's SmsManager stands in for the phone. */
@RunWith(RobolectricTestRunner.class)
public class SMSHandlerTest {

	@Test
	public void sendsTheMessageAndHandsOnTheCodeInTheReply() {
		SMSHandler handler = Robolectric.buildActivity(SMSHandler.class, start()).setup().get();
		assertEquals("+46701234567", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("KOD 101", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

		handler.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[] { deliverPdu("Din kod är 1234, välkommen") }));
		shadowOf(Looper.getMainLooper()).idle();

		Intent code = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.lorlario.coincode.CODE_RECEIVED".equals(i.getAction())).findFirst().get();
		assertEquals("1234", code.getStringExtra("code"));
		assertTrue(handler.isFinishing());
	}

	@Test
	public void aNewMessageReplacesTheReceiversAndTheEndReleasesThem() {
		ActivityController<SMSHandler> controller = Robolectric.buildActivity(SMSHandler.class, start()).setup();
		controller.newIntent(start());
		assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
		controller.destroy();
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
	}

	private static Intent start() {
		return new Intent(RuntimeEnvironment.getApplication(), SMSHandler.class)
				.putExtra("phone", "+46701234567").putExtra("message", "KOD 101");
	}

	/** A GSM SMS-DELIVER PDU with a UCS-2 body. */
	private static byte[] deliverPdu(String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		byte[] head = { 0x00, 0x04, 0x0B, (byte) 0x91, 0x64, 0x07, 0x21, 0x43, 0x65, (byte) 0xF7, 0x00, 0x08,
				0x62, 0x21, 0x21, 0x21, 0x00, 0x00, 0x00, (byte) text.length };
		pdu.write(head, 0, head.length);
		pdu.write(text, 0, text.length);
		return pdu.toByteArray();
	}
}
