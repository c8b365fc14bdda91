/*
 * One instance per process, context ignored; reports log at info level, tag GoogleAnalytics.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Analytics (com.google.android.gms:play-services-analytics), which the
 * package registry here does not serve. It sends nothing: each report is only logged.
 */
public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public void reportActivityStart(Activity activity) {
		Log.i("GoogleAnalytics", "activity start: " + activity.getClass().getName());
	}

	public void reportActivityStop(Activity activity) {
		Log.i("GoogleAnalytics", "activity stop: " + activity.getClass().getName());
	}

}
