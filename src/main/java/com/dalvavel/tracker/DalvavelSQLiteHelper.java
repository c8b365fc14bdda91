/*
 * Stores analytics reports (page views, events and transactions), one installation note and one
 * session row in a local SQLite database, and turns the stored reports back into JSON arrays.
 * Callers are expected to use the shared helper from getInstance. The installation note must be
 * recorded before any report, because every add...Report method copies the user id from it into
 * the new row. The build...Reports methods read each row by column position, so their indices
 * depend on the column order set in onCreate. The matching clear...Table methods empty a whole
 * table, and session timer values pass through DalvavelSession.
 */
package com.dalvavel.tracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class DalvavelSQLiteHelper extends SQLiteOpenHelper {

	/**
	 * Several names are shared across tables: HIT_TIME, APP_ID, USER_ID and SEND_STATUS appear in
	 * the installation table and all three report tables, so renaming one changes every table
	 * built in onCreate.
	 */
	public static final String TABLE_INSTALLATION = "installation";
	public static final String INST_ID = "inst_id";
	public static final String APP_ID = "app_id";
	public static final String HIT_TIME = "hit_time";
	public static final String SEND_STATUS = "send_status";
	public static final String USER_ID = "user_id";

	public static final String TABLE_PAGE_VIEWS = "page_views";
	public static final String PAGE_VIEW_REPORT_ID = "page_view_report_id";
	public static final String PAGE_VIEW_NAME = "page_view_name";
	public static final String FIRST_RUN_TIME = "first_run_time";
	public static final String PREVIOUS_TIME = "previous_time";
	public static final String CURRENT_TIME = "current_time";
	public static final String SCREEN_WIDTH = "screen_width";
	public static final String SCREEN_HEIGHT = "screen_height";

	public static final String TABLE_SESSION = "session";
	public static final String SESSION_ID = "session_id";

	public static final String TABLE_EVENTS = "events";
	public static final String EVENT_CATEGORY = "event_category";
	public static final String EVENT_ACTION = "event_action";
	public static final String EVENT_LABEL = "event_label";
	public static final String EVENT_ID = "event_id";
	
	public static final String TABLE_TRANSACTIONS = "transactions";
	public static final String TRANSACTION_ID = "transaction_id";
	public static final String TRANSACTION_PRODUCT_ID = "transaction_product_id";
	public static final String TRANSACTION_TYPE = "transaction_type";
	public static final String TRANSACTION_PRICE = "transaction_price";
	public static final String TRANSACTION_TITLE = "transaction_title";
	public static final String TRANSACTION_DESCRIPTION = "transaction_description";

	private static final String DATABASE_NAME = "dalvavelTracker.db";
	/**
	 * SQLiteOpenHelper compares this number with the version stored in the database file; a higher
	 * value on an existing database runs onUpgrade instead of onCreate.
	 */
	private static final int DATABASE_VERSION = 3;

	/**
	 * Shared instance handed out by getInstance; it is created lazily and never reset.
	 */
	private static DalvavelSQLiteHelper helperInstance = null;
	
	/**
	 * When true, each add...Report call logs a summary of the report it stored.
	 */
	public boolean debugMode = false;

	/**
	 * Calling this directly creates a helper separate from the one getInstance shares.
	 */
	public DalvavelSQLiteHelper(Context context) {
		
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Wraps the application context rather than the one passed in, so the long-lived helper does
	 * not hold an Activity; later calls return the first instance whatever context they pass.
	 */
	public static DalvavelSQLiteHelper getInstance(Context context){

		if (helperInstance == null) {
			helperInstance = new DalvavelSQLiteHelper(context.getApplicationContext());
		}
		return helperInstance;
	}

	/**
	 * saves a page-view report in DB
	 * @param appId
	 * @param page_view_name
	 * @param first_run_time
	 * @param previous_time
	 * @param current_time
	 * @param hit_time
	 * @param screen_width
	 * @param screen_height
	 */
	public void addPageViewReport(String appId, String page_view_name, long first_run_time, long previous_time, long current_time, long hit_time, int screen_width, int screen_height){
		// On first use getWritableDatabase creates the schema through onCreate.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues newValues = new ContentValues();
		newValues.put(PAGE_VIEW_NAME, page_view_name);
		newValues.put(HIT_TIME, hit_time);
		newValues.put(FIRST_RUN_TIME, first_run_time);
		newValues.put(PREVIOUS_TIME, previous_time);
		newValues.put(CURRENT_TIME, current_time);
		newValues.put(APP_ID, appId);
		// loadUserId reads the first installation row, so addInstallationNote must have run before
		// any report is added.
		newValues.put(USER_ID, loadUserId());
		newValues.put(SCREEN_WIDTH, screen_width);
		newValues.put(SCREEN_HEIGHT, screen_height);
		// New reports start unsent; SQLite stores the boolean as 0.
		newValues.put(SEND_STATUS, false);
		// db.insert returns -1 instead of throwing when a not-null column gets null, for example a
		// null page_view_name, so such a report is dropped without an exception.
		db.insert(TABLE_PAGE_VIEWS, null, newValues);
		if (debugMode){
			// loadUserId is queried a second time here only to build the log text.
			Log.i("DalvavelAgent", "View report added: View name: " + page_view_name + " hit time: " + String.valueOf(hit_time) + " current time: " + String.valueOf(current_time) + " prev time: " + String.valueOf(previous_time) + " appId: " + appId + " user: " + loadUserId());
		}
		}

	/**
	 * saves an event report in DB	 
	 * @param appId
	 * @param category
	 * @param action
	 * @param label
	 * @param first_run_time
	 * @param previous_time
	 * @param current_time
	 * @param hit_time
	 * @param screen_width
	 * @param screen_height
	 */
	public void addEventReport(String appId, String category, String action, String label, long first_run_time, long previous_time, long current_time, long hit_time, int screen_width, int screen_height){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues newValues = new ContentValues();
		// Category, action and label columns are declared not null, so a null argument makes the
		// insert return -1 and no row is stored.
		newValues.put(EVENT_CATEGORY, category);
		newValues.put(EVENT_ACTION, action);
		newValues.put(EVENT_LABEL, label);
		newValues.put(HIT_TIME, hit_time);
		newValues.put(FIRST_RUN_TIME, first_run_time);
		newValues.put(PREVIOUS_TIME, previous_time);
		newValues.put(CURRENT_TIME, current_time);
		newValues.put(APP_ID, appId);
		newValues.put(USER_ID, loadUserId());
		newValues.put(SCREEN_WIDTH, screen_width);
		newValues.put(SCREEN_HEIGHT, screen_height);
		newValues.put(SEND_STATUS, false);
		db.insert(TABLE_EVENTS, null, newValues);
		if (debugMode){
			Log.i("DalvavelAgent", "Event report added: " + " Category: " + category + " action: " + action + " label: " + label + " hit time: " + String.valueOf(hit_time) + " current time: " + String.valueOf(current_time) + " prev time: " + String.valueOf(previous_time) + " appId: " + appId + " user: " + loadUserId());
		}
		}
	
	/**
	 * saves a transaction report in DB
	 * @param appId
	 * @param productId
	 * @param type
	 * @param price
	 * @param title
	 * @param description
	 * @param first_run_time
	 * @param previous_time
	 * @param current_time
	 * @param hit_time
	 * @param screen_width
	 * @param screen_height
	 */
	public void addTransactionReport(String appId, String productId, String type, String price, String title, String description, long first_run_time, long previous_time, long current_time, long hit_time, int screen_width, int screen_height){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues newValues = new ContentValues();
		// Price is kept as text exactly as passed, and buildTransactionReports later sends it
		// under the key price_locale.
		newValues.put(TRANSACTION_PRODUCT_ID, productId);
		newValues.put(TRANSACTION_TYPE, type);
		newValues.put(TRANSACTION_PRICE, price);
		newValues.put(TRANSACTION_TITLE, title);
		newValues.put(TRANSACTION_DESCRIPTION, description);
		newValues.put(HIT_TIME, hit_time);
		newValues.put(FIRST_RUN_TIME, first_run_time);
		newValues.put(PREVIOUS_TIME, previous_time);
		newValues.put(CURRENT_TIME, current_time);
		newValues.put(APP_ID, appId);
		newValues.put(USER_ID, loadUserId());
		newValues.put(SCREEN_WIDTH, screen_width);
		newValues.put(SCREEN_HEIGHT, screen_height);
		newValues.put(SEND_STATUS, false);
		db.insert(TABLE_TRANSACTIONS, null, newValues);
		if (debugMode){
		Log.i("DalvavelAgent", "Transaction report added: " + " ProductId: " + productId + " type: " + type + " price: " + price + " title: " + title + " description: " + description + " hit time: " + String.valueOf(hit_time) + " current time: " + String.valueOf(current_time) + " prev time: " + String.valueOf(previous_time) + " appId: " + appId + " user: " + loadUserId());
		}
		}
	
	/**
	 * save the installation report in DB
	 * @param appId
	 * @param userId
	 */
	public void addInstallationNote(String appId, String userId){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues newValues = new ContentValues();
		newValues.put(APP_ID, appId);
		newValues.put(USER_ID, userId);
		// Hit time is whole seconds since the epoch read from the device clock at this call; for
		// example, 1700000000123 ms becomes 1700000000.
		long hit_time = System.currentTimeMillis()/1000;
		newValues.put(HIT_TIME, hit_time);
		newValues.put(SEND_STATUS, false);
		// A second call adds another row, but loadUserId and getUserId read only the first row
		// their query returns.
		db.insert(TABLE_INSTALLATION, null, newValues);
	}

	/**
	 * 
	 * @return how many page view reports are in page-viewer table 
	 */
	public long fetchPlacesCountPageViews(){
		SQLiteDatabase db = this.getReadableDatabase();
		// COUNT(*) counts every row, sent or not, because send_status is not filtered.
		String sql = "SELECT COUNT(*) FROM " + TABLE_PAGE_VIEWS;
		SQLiteStatement statement = db.compileStatement(sql);
		// simpleQueryForLong reads the single value of this one-row, one-column result.
		long count = statement.simpleQueryForLong();
		statement.close();
		return count;
	}

	/**
	 * 
	 * @return how many event reports are in events table 
	 */
	public long fetchPlacesCountEvents(){
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT COUNT(*) FROM " + TABLE_EVENTS;
		SQLiteStatement statement = db.compileStatement(sql);
		long count = statement.simpleQueryForLong();
		statement.close();
		return count;
	}
	
	/**
	 * 
	 * @return how many transaction reports are in transactions table 
	 */
	public long fetchPlacesCountTransactions(){
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT COUNT(*) FROM " + TABLE_TRANSACTIONS;
		SQLiteStatement statement = db.compileStatement(sql);
		long count = statement.simpleQueryForLong();
		statement.close();
		return count;
	}
	
	/**
	 * Takes the user id from the first row of an unordered query on the installation table. At
	 * least one row must exist: with none, moveToFirst fails and reading column 0 throws.
	 */
	private String loadUserId(){
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = {USER_ID};
		Cursor cursor = db.query(TABLE_INSTALLATION, columns, null, null, null, null, null);
		cursor.moveToFirst();
		String result = cursor.getString(0);
		cursor.close();
		return result;
	}

	/**
	 * 
	 * @return user Id of the installation if it was created
	 */
	public String getUserId(){
		// With no installation row this throws rather than returning null, so
		// isInstallationNoteCreated is the check to make first.
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = {USER_ID};
		Cursor cursor = db.query(TABLE_INSTALLATION, columns, null, null, null, null, null);
		cursor.moveToFirst();
		String result = cursor.getString(0);
		cursor.close();
		return result;
	}
	
	/**
	 * clears the page views table
	 */
	public void clearPageViewsTable(){
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes all rows regardless of send_status; a report inserted after a batch was built
		// but before this call is removed without ever having been built.
		db.execSQL("DELETE FROM " + TABLE_PAGE_VIEWS);
	}

	/**
	 * clears the events table
	 */
	public void clearEventsTable(){
		SQLiteDatabase db = this.getWritableDatabase();
		// Like clearPageViewsTable, every row goes whatever its send_status.
		db.execSQL("DELETE FROM " + TABLE_EVENTS);
	}
	
	/**
	 * clears the transactions table
	 */
	public void clearTransactionsTable(){
		SQLiteDatabase db = this.getWritableDatabase();
		// Like clearPageViewsTable, every row goes whatever its send_status.
		db.execSQL("DELETE FROM " + TABLE_TRANSACTIONS);
	}
	
	/**
	 * 
	 * @return whether the installation table exists and holds an installation note
	 */
	public boolean isInstallationNoteCreated(){
		boolean result = false;
		SQLiteDatabase db = this.getReadableDatabase();
		// sqlite_master is checked first so the COUNT query below runs only when the installation
		// table exists; counting a missing table would raise an error instead of returning zero.
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name ='"+TABLE_INSTALLATION+"'", null);
		if(cursor!=null) {
			if(cursor.getCount()>0){
				String sql = "SELECT COUNT(*) FROM " + TABLE_INSTALLATION;
				SQLiteStatement statement = db.compileStatement(sql);
				long count = statement.simpleQueryForLong();
				statement.close();
				// Any row is enough, so a single installation note makes this true.
				if (count > 0) {
					result = true;
				}
				cursor.close();
			} else {
				cursor.close();
			}
		} 
		return result;
	}
	
	/**
	 * stores the current session timer values
	 * @param first_run_time
	 * @param previous_time
	 * @param current_time
	 */
	public void saveSession(long first_run_time, long previous_time, long current_time){
		SQLiteDatabase db = this.getWritableDatabase();
		// Deleting before inserting keeps one row in the session table, so fetchSession reads back
		// the values saved here last.
		db.delete(TABLE_SESSION, null, null);
		ContentValues newValues = new ContentValues();
		newValues.put(FIRST_RUN_TIME, first_run_time);
		newValues.put(PREVIOUS_TIME, previous_time);
		newValues.put(CURRENT_TIME, current_time);
		db.insert(TABLE_SESSION, null, newValues);	
	}

	/**
	 * 
	 * @return an instance of DalvavelSession built from the row in DB
	 */
	public DalvavelSession fetchSession(){
		DalvavelSession session = new DalvavelSession();
		// Writable because an empty table gets a zeroed row inserted below.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(TABLE_SESSION, null, null, null, null, null, null);
		if (cursor.moveToFirst()){
			// Indices follow the session table layout: 0 session_id, 1 first_run_time, 2
			// previous_time, 3 current_time.
			session.setFirstRunTime(cursor.getLong(1));
			session.setPreviousTime(cursor.getLong(2));
			session.setCurrentTime(cursor.getLong(3));
			cursor.close();
		} else {
			cursor.close();
			// A zero row is stored as well as returned, so the next fetch reads the same zeros
			// instead of inserting again; saveSession later replaces it.
			ContentValues newValues = new ContentValues();
			newValues.put(FIRST_RUN_TIME, 0l);
			newValues.put(PREVIOUS_TIME, 0l);
			newValues.put(CURRENT_TIME, 0l);
			db.insert(TABLE_SESSION, null, newValues);
			session.setFirstRunTime(0);
			session.setPreviousTime(0);
			session.setCurrentTime(0);
		}
		return session;
	}

	/**
	 * 
	 * @return event reports built in JSON format as elemetns of a JSONArray 
	 */
	public JSONArray buildEeventReports(){
		SQLiteDatabase db = this.getReadableDatabase();

		JSONArray result = new JSONArray();

		// Columns arrive in creation order: 0 event_id, 1 category, 2 action, 3 label, 4 hit_time,
		// 5 first_run_time, 6 previous_time, 7 current_time, 8 app_id, 9 user_id, 10 screen_width,
		// 11 screen_height, 12 send_status.
		Cursor cursor = db.query(TABLE_EVENTS, null, null, null, null, null, null);
		// On an empty table moveToFirst leaves the cursor past the end, so the loop is skipped and
		// an empty array is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()){
			// A JSON error is caught for each row separately, so only that row is left out and the
			// loop moves on.
			try {
				JSONObject tmp = new JSONObject();
				tmp.put("eventCategory", cursor.getString(1));
				tmp.put("eventAction", cursor.getString(2));
				tmp.put("eventLabel", cursor.getString(3));
				tmp.put("screenWidth", cursor.getInt(10));
				tmp.put("screenHeight", cursor.getInt(11));
				tmp.put("previousTime", cursor.getLong(6));
				tmp.put("hitTime", cursor.getLong(4));
				// The offset is computed when the batch is built, not when the event was stored,
				// and is the same for every element.
				tmp.put("timeZone", getCurrentTimezoneOffset());
				result.put(tmp);
			} catch (Exception e){
				e.printStackTrace();
			}
			cursor.moveToNext();
		}
		cursor.close();

		return result;

	}
	
	/**
	 * 
	 * @return transaction reports built in JSON format as elemetns of a JSONArray 
	 */
	public JSONArray buildTransactionReports(){
		SQLiteDatabase db = this.getReadableDatabase();

		JSONArray result = new JSONArray();

		// Transaction columns: 0 transaction_id, 1 product, 2 type, 3 price, 4 title, 5
		// description, 6 hit_time, 7 first_run_time, 8 previous_time, 9 current_time, 10 app_id,
		// 11 user_id, 12 screen_width, 13 screen_height, 14 send_status.
		Cursor cursor = db.query(TABLE_TRANSACTIONS, null, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()){
			try {
				JSONObject tmp = new JSONObject();
				tmp.put("productId", cursor.getString(1));
				tmp.put("type", cursor.getString(2));
				tmp.put("price_locale", cursor.getString(3));
				tmp.put("title", cursor.getString(4));
				tmp.put("description", cursor.getString(5));
				tmp.put("screenWidth", cursor.getInt(12));
				tmp.put("screenHeight", cursor.getInt(13));
				tmp.put("previousTime", cursor.getLong(8));
				tmp.put("hitTime", cursor.getLong(6));
				tmp.put("timeZone", getCurrentTimezoneOffset());
				result.put(tmp);
			} catch (Exception e){
				e.printStackTrace();
			}
			cursor.moveToNext();
		}
		cursor.close();

		return result;
	}
	
	/**
	 * 
	 * @return  page view reports built in JSON format as elemetns of a JSONArray 
	 */
	public JSONArray buildPageViewReports(){
		SQLiteDatabase db = this.getReadableDatabase();

		JSONArray result = new JSONArray();

		// Page view columns: 0 report id, 1 name, 2 hit_time, 3 first_run_time, 4 previous_time, 5
		// current_time, 6 app_id, 7 user_id, 8 screen_width, 9 screen_height, 10 send_status.
		Cursor cursor = db.query(TABLE_PAGE_VIEWS, null, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()){
			try {
				JSONObject tmp = new JSONObject();
				tmp.put("pageViewName", cursor.getString(1));
				tmp.put("screenWidth", cursor.getInt(8));
				tmp.put("screenHeight", cursor.getInt(9));
				tmp.put("previousTime", cursor.getLong(4));
				tmp.put("hitTime", cursor.getLong(2));
				tmp.put("timeZone", getCurrentTimezoneOffset());
				result.put(tmp);
			} catch (Exception e){
				e.printStackTrace();
			}
			cursor.moveToNext();
		}
		cursor.close();

		return result;

	}
	
	/**
	 * 
	 * @param is_debug_mode whether debug logging is enabled
	 */
	public void setDebugMode(boolean is_debug_mode){
		debugMode = is_debug_mode;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order in each statement fixes the cursor indices used by fetchSession and the
		// build...Reports methods; a column added anywhere but at the end shifts them. Because of
		// "if not exists", a table already present is left unchanged.
		String sqlInstallationTable = "create table if not exists " + TABLE_INSTALLATION + "( " + INST_ID + " integer primary key autoincrement, " + APP_ID + " text not null, " + USER_ID + " text not null, " + HIT_TIME + " integer not null, " + SEND_STATUS + " integer not null);";
		db.execSQL(sqlInstallationTable);
		String sqlPageViewsTable = "create table if not exists " + TABLE_PAGE_VIEWS + "( " + PAGE_VIEW_REPORT_ID + " integer primary key autoincrement, " + PAGE_VIEW_NAME + " text not null, " + HIT_TIME + " integer not null, " + FIRST_RUN_TIME + " integer not null, " + PREVIOUS_TIME + " integer not null, " + CURRENT_TIME + " integer not null, " + APP_ID + " text not null, " + USER_ID + " text not null, " + SCREEN_WIDTH + " integer not null, " + SCREEN_HEIGHT + " integer not null, " + SEND_STATUS + " integer not null);";
		db.execSQL(sqlPageViewsTable);
		String sqlSessionTable = "create table if not exists " + TABLE_SESSION + "( " + SESSION_ID + " integer primary key autoincrement, " + FIRST_RUN_TIME + " integer not null, " + PREVIOUS_TIME + " integer not null, " + CURRENT_TIME + " integer not null);";
		db.execSQL(sqlSessionTable);
		String sqlEventsTable = "create table if not exists " + TABLE_EVENTS + "( " + EVENT_ID + " integer primary key autoincrement, " + EVENT_CATEGORY + " text not null, " + EVENT_ACTION + " text not null, " + EVENT_LABEL + " text not null, " + HIT_TIME + " integer not null, " + FIRST_RUN_TIME + " integer not null, " + PREVIOUS_TIME + " integer not null, " + CURRENT_TIME + " integer not null, " + APP_ID + " text not null, " + USER_ID + " text not null, " + SCREEN_WIDTH + " integer not null, " + SCREEN_HEIGHT + " integer not null, " + SEND_STATUS + " integer not null);";
		db.execSQL(sqlEventsTable);
		String sqlTransactionsTable = "create table if not exists " + TABLE_TRANSACTIONS + "( " + TRANSACTION_ID + " integer primary key autoincrement, " + TRANSACTION_PRODUCT_ID + " text not null, " + TRANSACTION_TYPE + " text not null, " + TRANSACTION_PRICE + " text not null, " + TRANSACTION_TITLE + " text not null, " + TRANSACTION_DESCRIPTION + " text not null, " + HIT_TIME + " integer not null, " + FIRST_RUN_TIME + " integer not null, " + PREVIOUS_TIME + " integer not null, " + CURRENT_TIME + " integer not null, " + APP_ID + " text not null, " + USER_ID + " text not null, " + SCREEN_WIDTH + " integer not null, " + SCREEN_HEIGHT + " integer not null, " + SEND_STATUS + " integer not null);";
		db.execSQL(sqlTransactionsTable);
	}

	/**
	 * Runs when DATABASE_VERSION exceeds the stored version. It ignores oldVersion and newVersion
	 * and only adds the transactions table if it is absent, keeping the other tables and their
	 * rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// make sure the Table Transactions is added 
		String sqlTransactionsTable = "create table if not exists " + TABLE_TRANSACTIONS + "( " + TRANSACTION_ID + " integer primary key autoincrement, " + TRANSACTION_PRODUCT_ID + " text not null, " + TRANSACTION_TYPE + " text not null, " + TRANSACTION_PRICE + " text not null, " + TRANSACTION_TITLE + " text not null, " + TRANSACTION_DESCRIPTION + " text not null, " + HIT_TIME + " integer not null, " + FIRST_RUN_TIME + " integer not null, " + PREVIOUS_TIME + " integer not null, " + CURRENT_TIME + " integer not null, " + APP_ID + " text not null, " + USER_ID + " text not null, " + SCREEN_WIDTH + " integer not null, " + SCREEN_HEIGHT + " integer not null, " + SEND_STATUS + " integer not null);";
		db.execSQL(sqlTransactionsTable);
	}
	/**
	 * 
	 * @return the string of the current time offset when the code is executing
	 */
	public static String getCurrentTimezoneOffset() {

	    TimeZone tz = TimeZone.getDefault();
	    Calendar cal = GregorianCalendar.getInstance(tz, Locale.getDefault());
	    // getOffset includes any daylight-saving shift in force at that instant.
	    int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

	    // Integer division truncates toward zero and abs removes the sign from both parts. For
	    // example, -19800000 ms gives hours -5 → 05 and minutes -330 % 60 = -30 → 30, so "05:30",
	    // which becomes "UTC-05:30" once the sign is added; +3600000 gives "UTC+01:00".
	    String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
	    offset = (offsetInMillis >= 0 ? "+" : "-") + offset;

	    return "UTC" + offset;
	}

}
