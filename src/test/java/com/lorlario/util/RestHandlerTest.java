/*
 * Tests that failures reach the user as a "Server error" alert whose message names the error. Each
 * test provokes one failure through launch() or a direct RestHandler call: no network, a wrong
 * password, an unknown path or a stopped server. It then reads the latest alert through title()
 * and message(). The last test queues two calls back to back and checks that each reply matches
 * its own call.
 */
package com.lorlario.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lorlario.coincode.MainActivity;
import com.lorlario.coincode.ServerTest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Server and network errors reach the user through the app's RestHandler. */
@RunWith(RobolectricTestRunner.class)
public class RestHandlerTest extends ServerTest {

	@Test
	public void withoutNetworkACallSaysSoAndSendsNoRequest() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		launch();
		assertEquals("Server error", title());
		assertTrue(message().startsWith("Error: No internet connection"));
		// That a request was never started is checked by no ProgressDialog having been shown.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
	}

	@Test
	public void aWrongPasswordShowsTheServersError() {
		app.setPassword("wrong");
		launch();
		assertEquals("Server error", title());
		// Passing message() as the assertion text prints the actual message on failure; the
		// Context part is checked only up to its label.
		assertTrue(message(), message().startsWith("Error: Login failed\nDetails: Wrong login or password\nContext: "));
	}

	@Test
	public void aReplyThatIsNotJsonShowsUnknownError() throws Exception {
		MainActivity main = launch();
		// The path no/such ends up under /user/api/index.cfm/. The expected details show a
		// plain-text 404, which the app reports as Unknown error with Unknown context.
		app.getRestHandler().execute(main, "get", new Handler(Looper.getMainLooper()), "no", "such");
		idle();
		assertEquals("Server error", title());
		assertEquals("Error: Unknown error\nDetails: 404 Not Found: /user/api/index.cfm/no/such\nContext: Unknown context", message());
		// A 204 reply with no body, given straight to RestResponseHandler, also gives an ERROR of
		// Unknown error.
		assertEquals("Unknown error", new RestResponseHandler().handleResponse(new BasicHttpResponse(HttpVersion.HTTP_1_1, 204, "No Content")).getString("ERROR"));
	}

	@Test
	public void aServerThatCannotBeReachedIsShown() {
		server.stop();
		launch();
		assertEquals("Server error", title());
		assertTrue(message(), message().startsWith("Error: No connection to the server"));
	}

	@Test
	public void callsStartedBackToBackKeepTheirOwnMethods() throws JSONException {
		MainActivity main = launch();
		List<Runnable> queued = new ArrayList<>();
		// The background tasks are collected rather than run, so both calls are set up before
		// either starts. Running them afterwards shows whether the second call's method and
		// arguments overwrote the first's.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		List<Bundle> replies = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper(), msg -> replies.add(msg.getData()));
		app.getRestHandler().execute(main, "put", handler, "user/info",
				new JSONObject().put("firstName", "Berta").put("lastName", "Berg").put("email", EMAIL).put("password", PASSWORD));
		app.getRestHandler().execute(main, "get", handler, "user", "info");
		queued.forEach(Runnable::run);
		idle();
		// Each reply Bundle is keyed by its call's first path argument: "user/info" for the put,
		// "user" for the get. The get must see the name the put just stored.
		assertEquals("Berta", new JSONObject(replies.get(0).getString("user/info")).getString("firstName"));
		assertEquals("Berta", new JSONObject(replies.get(1).getString("user")).getString("firstName"));
	}

	/**
	 * Both helpers read only the most recently shown alert, so each test checks the last error
	 * shown.
	 */
	private static String title() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
