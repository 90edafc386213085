package com.lorlario.coincode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlario.coincode.db.LorlarioDbAdapter;

import java.util.Date;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The log screen, opened from the main menu and filled from the server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class LogViewerTest extends ServerTest {

	@Test
	public void updateShowsARowForEachEntryAndKeepsThem() {
		ActivityController<LogViewer> log = openLog();
		shadowOf(log.get()).clickMenuItem(R.id.update_log);
		idle();
		// Newest first: the seed's buy, top-up and card registration.
		assertRow(log.get(), 0, "Car wash", "2026-11-20T17:40:00Z", "12.50 SEK");
		assertRow(log.get(), 1, "Top-up by card", "2026-11-02T09:16:00Z", "200.00 SEK");
		assertRow(log.get(), 2, "Card registered", "2026-11-02T09:15:00Z", "");
		assertEquals(3, list(log.get()).getChildCount());

		log.pause().stop().destroy();
		LogViewer again = openLog().get();
		assertEquals(3, list(again).getChildCount());
		assertRow(again, 0, "Car wash", "2026-11-20T17:40:00Z", "12.50 SEK");
	}

	@Test
	public void deleteEmptiesTheListAndTheTable() {
		LogViewer log = openLog().get();
		shadowOf(log).clickMenuItem(R.id.update_log);
		idle();
		shadowOf(log).clickMenuItem(R.id.delete_log);
		idle();
		assertEquals(0, list(log).getAdapter().getCount());
		LorlarioDbAdapter db = new LorlarioDbAdapter(app).open();
		assertFalse(db.fetchAllLogs().moveToFirst());
		db.close();
	}

	private ActivityController<LogViewer> openLog() {
		MainActivity main = launch();
		shadowOf(main).clickMenuItem(R.id.menu_log);
		ActivityController<LogViewer> log = Robolectric.buildActivity(LogViewer.class, shadowOf(main).getNextStartedActivity()).setup();
		idle();
		return log;
	}

	private static ListView list(LogViewer log) {
		ListView list = log.findViewById(R.id.logList);
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		return list;
	}

	private static void assertRow(LogViewer log, int position, String name, String time, String amount) {
		View row = list(log).getChildAt(position);
		assertEquals(name, ((TextView) row.findViewById(R.id.terminal_name)).getText().toString());
		assertEquals(new Date(DateTime.parse(time).getMillis()).toLocaleString(), ((TextView) row.findViewById(R.id.timestamp)).getText().toString());
		assertEquals(amount, ((TextView) row.findViewById(R.id.amount)).getText().toString());
	}
}
