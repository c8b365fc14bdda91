/*
 * Robolectric tests of SplashActivity's visible behaviour. They cover the SplashOverlay window it
 * adds and removes on a timer, the four reminder alarms it sets for AlarmReciver, the notification
 * a fired alarm produces, the hand-over to AppActivity, and the start and stop reports read back
 * from the log. Window counts come from Robolectric's window manager shadow, and alarms from its
 * alarm manager shadow.
 */
package pl.quanenex.queens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private static List<ScheduledAlarm> alarms(Context context) {
		// Alarms the shadow currently holds; the relaunch test relies on this listing four, not
		// eight, after two launches.
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private static int windows(SplashActivity activity) {
		WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// Counts the views held by the application context's window manager, where the tests
		// expect the overlay.
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size();
	}

	@Test
	public void splashOverlayIsLaidAndItsTimerTakesItDown() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
		// Counted before create, as a baseline that includes any windows already present.
		int windows = windows(controller.get());
		controller.create();
		assertTrue(SplashOverlay.hasSplashView());
		assertEquals(windows + 1, windows(controller.get()));
		// created again, as on rotation: the first overlay goes, the new one stays
		Robolectric.buildActivity(SplashActivity.class).create();
		// Still the baseline plus one after the second create.
		assertEquals(windows + 1, windows(controller.get()));

		// The overlay still stands at 8800 ms and is gone by 9200 ms, so its timer falls between
		// the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8800));
		assertTrue(SplashOverlay.hasSplashView());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(SplashOverlay.hasSplashView());
		// Removing the overlay also removes its window, bringing the count back to the baseline.
		assertEquals(windows, windows(controller.get()));
	}

	@Test
	public void finishingActivityGetsNoOverlay() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
		int windows = windows(controller.get());
		// finish runs before create, so onCreate must see isFinishing and add no overlay.
		controller.get().finish();
		controller.create();
		assertEquals(windows, windows(controller.get()));
	}

	@Test
	public void launchArmsFourRemindersAndRelaunchReplacesThem() {
		SplashActivity activity = Launcher.launchSplash().get();
		// The kept alarms must have been set between these two clock readings, which shows they
		// belong to the second launch.
		long relaunched = SystemClock.elapsedRealtime();
		Launcher.launchSplash();
		long armed = SystemClock.elapsedRealtime();

		List<ScheduledAlarm> alarms = alarms(activity);
		assertEquals(4, alarms.size());
		List<String> texts = new ArrayList<String>();
		// Day offsets 1, 2, 3 and 7, in alarm order; each one is also that alarm's request code.
		int[] days = {1, 2, 3, 7};
		for (int i = 0; i < 4; i++) {
			ScheduledAlarm alarm = alarms.get(i);
			assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
			// Subtracting the days gives the time the alarm was set. For example, 7 days is 7 ×
			// 86400000 = 604800000 ms.
			long from = alarm.triggerAtTime - days[i] * 86400000L;
			assertTrue(from >= relaunched && from <= armed);
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			assertEquals(AlarmReciver.class.getName(), intent.getComponent().getClassName());
			// Distinct request codes keep the four PendingIntents apart, so they do not replace
			// each other.
			assertEquals(days[i], shadowOf(alarm.operation).getRequestCode());
			texts.add(intent.getStringExtra("Text"));
		}
		// All four reminder texts are different.
		assertEquals(4, new HashSet<String>(texts).size());
	}

	@Test
	public void firedReminderIsShownAsNotificationThatOpensTheApp() {
		SplashActivity activity = Launcher.launchSplash().get();
		// Index 3 is the seven-day reminder.
		ScheduledAlarm alarm = alarms(activity).get(3);
		String text = shadowOf(alarm.operation).getSavedIntent().getStringExtra("Text");

		shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
		// Idles the looper so the broadcast reaches AlarmReciver.onReceive.
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		Notification notification = shown.get(0);
		assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
		// The title comes from app_name, which resolves to this string.
		assertEquals("Капачка", notification.extras.getString(Notification.EXTRA_TITLE));
		// Tapping the notification leads to SplashActivity, not straight to AppActivity.
		assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void launchHandsOverToAppActivity() throws InterruptedException {
		SplashActivity activity = Launcher.launchSplash().get();
		Intent next = Launcher.awaitNextActivity(activity);
		assertNotNull(next);
		assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
		// SplashActivity finishes itself after starting AppActivity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startAndStopAreReportedToAnalytics() {
		// Clears earlier log lines so only this launch's reports are checked.
		ShadowLog.clear();
		ActivityController<SplashActivity> controller = Launcher.launchSplash();
		assertTrue(logged("activity start: " + SplashActivity.class.getName()));
		assertFalse(logged("activity stop: " + SplashActivity.class.getName()));
		// The stop is reported only once the activity is stopped.
		controller.pause().stop();
		assertTrue(logged("activity stop: " + SplashActivity.class.getName()));
	}

	private static boolean logged(String message) {
		// Compares whole messages logged under tag GoogleAnalytics.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

}
