/*
 * Robolectric tests of DalvavelSQLiteHelper against a real SQLite database in the test
 * application's context. They cover the installation note, the three report tables with their
 * counts, JSON building and clearing, saving and fetching the session, upgrading from schema
 * version 2, and the UTC offset string. Each test builds a fresh helper in setUp and relies on
 * starting from an empty database.
 */
package com.dalvavel.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DalvavelSQLiteHelperTest {

	private Context context;
	private DalvavelSQLiteHelper helper;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Built with the constructor, not getInstance, so each test gets its own helper object.
		helper = new DalvavelSQLiteHelper(context);
	}

	@Test
	public void installationNote() {
		// No note exists before addInstallationNote; the note then stores the user id that
		// getUserId returns.
		assertFalse(helper.isInstallationNoteCreated());
		helper.addInstallationNote("app-1", "user-1");
		assertTrue(helper.isInstallationNoteCreated());
		assertEquals("user-1", helper.getUserId());
	}

	@Test
	public void reportsAreRecordedCountedAndLoggedInDebugMode() {
		helper.addInstallationNote("app-1", "user-1");
		helper.addPageViewReport("app-1", "home", 10, 20, 30, 40, 320, 480);
		// Clearing here drops any log line from the first report, so the count of three below
		// covers only the reports added in debug mode.
		ShadowLog.clear();
		helper.setDebugMode(true);
		helper.addPageViewReport("app-1", "about", 10, 20, 30, 40, 320, 480);
		helper.addEventReport("app-1", "cat", "act", "lab", 10, 20, 30, 40, 320, 480);
		helper.addTransactionReport("app-1", "prod", "inapp", "1,99 лв.", "title", "desc", 10, 20, 30, 40, 320, 480);

		// Both page views are counted, including the one added before debug mode: debug mode
		// changes logging, not what is stored.
		assertEquals(2, helper.fetchPlacesCountPageViews());
		assertEquals(1, helper.fetchPlacesCountEvents());
		assertEquals(1, helper.fetchPlacesCountTransactions());
		// One line per report under tag DalvavelAgent: the "about" page view, the event and the
		// transaction.
		assertEquals(3, ShadowLog.getLogsForTag("DalvavelAgent").size());
	}

	@Test
	public void reportsAreBuiltFromTheirOwnColumns() throws Exception {
		helper.addInstallationNote("app-1", "user-1");
		// first run 100, previous 200, current 1000, hit 2000, screen 320x480
		helper.addPageViewReport("app-1", "home", 100, 200, 1000, 2000, 320, 480);
		// All four time arguments differ, so a JSON field read from the wrong column fails:
		// previousTime must be 200 (second argument) and hitTime 2000 (fourth).
		helper.addEventReport("app-1", "cat", "act", "lab", 100, 200, 1000, 2000, 320, 480);
		helper.addTransactionReport("app-1", "prod", "inapp", "1,99 лв.", "title", "desc", 100, 200, 1000, 2000, 320, 480);
		// Computed in the same run as the reports, so it matches the stored zone string as long as
		// the default zone stays the same.
		String timeZone = DalvavelSQLiteHelper.getCurrentTimezoneOffset();

		JSONObject view = single(helper.buildPageViewReports());
		assertEquals("home", view.getString("pageViewName"));
		assertCommon(view, timeZone);

		// buildEeventReports is the helper's own method name, used as it stands.
		JSONObject event = single(helper.buildEeventReports());
		assertEquals("cat", event.getString("eventCategory"));
		assertEquals("act", event.getString("eventAction"));
		assertEquals("lab", event.getString("eventLabel"));
		assertCommon(event, timeZone);

		JSONObject transaction = single(helper.buildTransactionReports());
		assertEquals("prod", transaction.getString("productId"));
		assertEquals("inapp", transaction.getString("type"));
		// The locale price is kept exactly as given, comma and currency text included.
		assertEquals("1,99 лв.", transaction.getString("price_locale"));
		assertEquals("title", transaction.getString("title"));
		assertEquals("desc", transaction.getString("description"));
		assertCommon(transaction, timeZone);
	}

	/**
	 * Fails unless exactly one report was built, then returns that report.
	 */
	private static JSONObject single(JSONArray reports) throws Exception {
		assertEquals(1, reports.length());
		return reports.getJSONObject(0);
	}

	/**
	 * Checks the fields all three report kinds share. The first-run and current times (100 and
	 * 1000) are not checked.
	 */
	private static void assertCommon(JSONObject report, String timeZone) throws Exception {
		assertEquals(320, report.getInt("screenWidth"));
		assertEquals(480, report.getInt("screenHeight"));
		assertEquals(200, report.getLong("previousTime"));
		assertEquals(2000, report.getLong("hitTime"));
		assertEquals(timeZone, report.getString("timeZone"));
	}

	@Test
	public void tablesAreCleared() {
		helper.addInstallationNote("app-1", "user-1");
		helper.addPageViewReport("app-1", "home", 10, 20, 30, 40, 320, 480);
		helper.addEventReport("app-1", "cat", "act", "lab", 10, 20, 30, 40, 320, 480);
		helper.addTransactionReport("app-1", "prod", "inapp", "1", "title", "desc", 10, 20, 30, 40, 320, 480);

		// Clearing one table leaves the others alone: events still count 1 after page views are
		// cleared.
		helper.clearPageViewsTable();
		assertEquals(0, helper.fetchPlacesCountPageViews());
		assertEquals(1, helper.fetchPlacesCountEvents());
		helper.clearEventsTable();
		helper.clearTransactionsTable();
		assertEquals(0, helper.fetchPlacesCountEvents());
		assertEquals(0, helper.fetchPlacesCountTransactions());
		// Clearing the report tables does not remove the installation note.
		assertTrue(helper.isInstallationNoteCreated());
	}

	@Test
	public void sessionIsKept() {
		// Before any save, fetchSession returns a session of zeros, not null.
		DalvavelSession fresh = helper.fetchSession();
		assertEquals(0, fresh.getFirstRunTime());
		assertEquals(0, fresh.getPreviousTime());
		assertEquals(0, fresh.getCurrentTime());

		helper.saveSession(100, 200, 300);
		// The second save replaces the first instead of adding to it, so the fetch returns 1000,
		// 2000 and 3000.
		helper.saveSession(1000, 2000, 3000);
		DalvavelSession session = helper.fetchSession();
		assertEquals(1000, session.getFirstRunTime());
		assertEquals(2000, session.getPreviousTime());
		assertEquals(3000, session.getCurrentTime());
	}

	@Test
	public void upgradeFromVersionTwoAddsTransactionsAndKeepsRows() {
		// Builds the version-2 schema by hand at the helper's database path. The helper has not
		// opened the file yet, so its first query below runs the upgrade.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("dalvavelTracker.db"), null);
		old.execSQL("create table installation( inst_id integer primary key autoincrement, app_id text not null, user_id text not null, hit_time integer not null, send_status integer not null);");
		old.execSQL("create table page_views( page_view_report_id integer primary key autoincrement, page_view_name text not null, hit_time integer not null, first_run_time integer not null, previous_time integer not null, current_time integer not null, app_id text not null, user_id text not null, screen_width integer not null, screen_height integer not null, send_status integer not null);");
		old.execSQL("insert into installation (app_id, user_id, hit_time, send_status) values (?, ?, ?, ?)", new Object[] {"app-1", "user-1", 1, 0});
		old.execSQL("insert into page_views (page_view_name, hit_time, first_run_time, previous_time, current_time, app_id, user_id, screen_width, screen_height, send_status) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] {"home", 40, 10, 20, 30, "app-1", "user-1", 320, 480, 0});
		// Version 2 marks this file as the older schema that the helper must upgrade.
		old.setVersion(2);
		old.close();

		// The old page view row survives the upgrade, and the new transactions table exists and
		// starts empty.
		assertEquals(1, helper.fetchPlacesCountPageViews());
		assertEquals(0, helper.fetchPlacesCountTransactions());
		helper.addTransactionReport("app-1", "prod", "inapp", "1", "title", "desc", 10, 20, 30, 40, 320, 480);
		assertEquals(1, helper.fetchPlacesCountTransactions());
		// The installation row also survives the upgrade.
		assertEquals("user-1", helper.getUserId());
	}

	@Test
	public void timezoneOffsetKeepsSignAndHalfHours() {
		// The default zone is process-wide, so it is restored in finally to keep later tests
		// unaffected.
		TimeZone saved = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
			// Kolkata is 5.5 hours ahead: the half hour appears as :30, not as a fraction.
			assertEquals("UTC+05:30", DalvavelSQLiteHelper.getCurrentTimezoneOffset());
			TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Marquesas"));
			// Marquesas is 9.5 hours behind: the minus sign and the :30 minutes are both kept.
			assertEquals("UTC-09:30", DalvavelSQLiteHelper.getCurrentTimezoneOffset());
		} finally {
			TimeZone.setDefault(saved);
		}
	}

}
