/*
 * Stores the GoogleAnalytics instance in a static field when the application process starts.
 */
package pl.quanenex.queens;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;

public class KapselApp extends Application {

	public static GoogleAnalytics analytics;

	@Override
	public void onCreate() {
		super.onCreate();
		analytics = GoogleAnalytics.getInstance(this);
	}

}
