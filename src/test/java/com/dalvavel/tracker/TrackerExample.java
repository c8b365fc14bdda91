/*
 * Calls each public tracker method once, in order, and prints the results to standard output: the
 * installation note, one report of each kind, the counts, the JSON, clearing and the session.
 * Debug mode and ShadowLog.stream also send the helper's own log lines to the console.
 */
package com.dalvavel.tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The tracker library's example: does its caller's part, with Robolectric as host handing it a
 * Context. Run by the README's example command, not by a plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerExample {

	@Test
	public void example() throws Exception {
		ShadowLog.stream = System.out;
		// Obtained through getInstance, the entry point that the tests bypass.
		DalvavelSQLiteHelper tracker = DalvavelSQLiteHelper.getInstance(RuntimeEnvironment.getApplication());
		tracker.setDebugMode(true);
		System.out.println("installation note created: " + tracker.isInstallationNoteCreated());
		tracker.addInstallationNote("queens", "user-42");
		System.out.println("installation note created: " + tracker.isInstallationNoteCreated() + ", user: " + tracker.getUserId());

		// Times are in seconds. First run is a day ago (86400 s), the previous visit an hour ago
		// (3600 s), and each hit a few seconds after now.
		long now = System.currentTimeMillis() / 1000;
		tracker.addPageViewReport("queens", "splash", now - 86400, now - 3600, now, now + 1, 1080, 1920);
		tracker.addPageViewReport("queens", "resize", now - 86400, now - 3600, now, now + 5, 1080, 1920);
		tracker.addEventReport("queens", "picture", "resize", "800x600", now - 86400, now - 3600, now, now + 7, 1080, 1920);
		tracker.addTransactionReport("queens", "premium", "inapp", "4,99 лв.", "Премиум", "Без реклами", now - 86400, now - 3600, now, now + 9, 1080, 1920);

		System.out.println("page views: " + tracker.fetchPlacesCountPageViews() + ", events: " + tracker.fetchPlacesCountEvents() + ", transactions: " + tracker.fetchPlacesCountTransactions());
		// toString(2) indents the JSON by two spaces per level.
		System.out.println("page views: " + tracker.buildPageViewReports().toString(2));
		System.out.println("events: " + tracker.buildEeventReports().toString(2));
		System.out.println("transactions: " + tracker.buildTransactionReports().toString(2));

		tracker.clearPageViewsTable();
		tracker.clearEventsTable();
		tracker.clearTransactionsTable();
		// Should print 0, 0, 0, since all three tables were just cleared.
		System.out.println("after clearing: " + tracker.fetchPlacesCountPageViews() + ", " + tracker.fetchPlacesCountEvents() + ", " + tracker.fetchPlacesCountTransactions());

		// Uses the same first-run, previous and current times as the reports and reads them
		// straight back.
		tracker.saveSession(now - 86400, now - 3600, now);
		DalvavelSession session = tracker.fetchSession();
		System.out.println("session: first run " + session.getFirstRunTime() + ", previous " + session.getPreviousTime() + ", current " + session.getCurrentTime());
	}

}
