package pl.quanenex.queens;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;

import java.util.Calendar;

/**
 * Shows the splash overlay, re-arms the reminder alarms and then hands over to AppActivity from a
 * worker thread.
 */
public class SplashActivity extends Activity {
	protected int minDisplayMs = 0;
	private Thread thread;

	private static final double DEFAULT_SPLASH_DELAY_MS = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		showSplashOverlay();
		// Every launch cancels and re-arms all four reminders counted from now, so opening the app
		// again pushes each of them back.
		setAlarm("Прочети какво имам да ти пожелая днес.", 1);
		setAlarm("Вчера не провери какво ти пожелах. Все още не е късно.", 2);
		setAlarm("От 2 дни не си чел пожеланията си. Но те все още са тук, виж ги.", 3);
		setAlarm("Ехо, аз съм твоята капачка, от една седмица те чакам, виж какво искам да ти кажа.", 7);
	}
	private void setAlarm(String text, int days) {
		Intent myIntent = new Intent(this, AlarmReciver.class);
		myIntent.putExtra("Text", text);
		// the day offset doubles as request code, so each reminder gets its own PendingIntent
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, days, myIntent, 0);

		// We now have the code necessary to cancel the alarm
		AlarmManager alarmManager;
		alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
		// Drops any alarm still pending under this request code before it is armed again.
		alarmManager.cancel(pendingIntent);

		// Elapsed time since boot does not move when the wall clock is changed, and the WAKEUP
		// type fires even while the device sleeps.
		long startTime = SystemClock.elapsedRealtime();
		// INTERVAL_DAY is a long, so the product stays in long. For example, 7 days gives
		// 604,800,000 ms, and an int would overflow past about 24 days.
		long daysForFirst = AlarmManager.INTERVAL_DAY * days;
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime + daysForFirst, pendingIntent);
	}
	
	/**
	 * Schedules a yearly-style wall-clock alarm. The requestCode value must differ from 1, 2, 3
	 * and 7, or it replaces one of the day reminders, since the extras do not tell the intents
	 * apart.
	 */
	private void setAlarmForDay(String text, int month, int day, int h, int min, int requestCode) {
		Intent myIntent = new Intent(this, AlarmReciver.class);
		myIntent.putExtra("Text", text);
		Calendar cal_to_set = Calendar.getInstance();
		cal_to_set.set(Calendar.YEAR, cal_to_set.get(Calendar.YEAR));
		cal_to_set.set(Calendar.MONTH, month);// for 10 = november
		cal_to_set.set(Calendar.DATE, day);
		cal_to_set.set(Calendar.HOUR_OF_DAY, h);
		cal_to_set.set(Calendar.MINUTE, min);
		cal_to_set.set(Calendar.SECOND, 0);
		Calendar cal_now = Calendar.getInstance();
		// compareTo returns -1, 0 or 1, so a time equal to now also rolls to next year.
		int comparison = cal_to_set.compareTo(cal_now);
		// date already passed this year, schedule it for next year
		if(comparison != 1){
			cal_to_set.set(Calendar.YEAR, cal_to_set.get(Calendar.YEAR)+1);		
		}
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, myIntent, 0);

		// We now have the code necessary to cancel the alarm
		AlarmManager alarmManager;
		alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

		alarmManager.set(AlarmManager.RTC_WAKEUP, cal_to_set.getTimeInMillis(), pendingIntent);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		thread = new Thread(new SplashRunnable());
		thread.start();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	/***
	 * Runs the background work on its own thread, keeps the splash shown for at
	 * least {@code minDisplayMs} and then moves on to the next activity.
	 */
	private class SplashRunnable implements Runnable {
		@Override
		public void run() {
			long start = System.currentTimeMillis();

			Application application = getApplication();
			doInBackground(application);

			long finish = System.currentTimeMillis();

			long delta = finish - start;

			// minDisplayMs is 0 unless a subclass sets it, so by default there is no wait.
			if (delta < minDisplayMs) {
				try {
					Thread.sleep(minDisplayMs - delta);
				} catch (InterruptedException e) { // means we have to stop
													// waiting
					Thread.interrupted();
				}
			}

			startNextActivity();
			andFinishThisOne();
		}

	}

	/**
	 * Hook for subclasses. The returned value is ignored by SplashRunnable.
	 */
	protected int doInBackground(Application application) {
		return 0;
	}

	@Override
	protected void onStart() {
		super.onStart();
		KapselApp.analytics.reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		KapselApp.analytics.reportActivityStop(this);
	}

	protected void startNextActivity() {
		startActivity(new Intent(this, AppActivity.class));
	}

	protected void showSplashOverlay() {

		SplashOverlay.addSplashView(this);

		final long interval = 100L;// 0.1sec
		// The overlay is its own window, so it is taken down by this 9 s timer rather than when
		// the activity finishes.
		CountDownTimer t = new CountDownTimer(9000L, interval) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				SplashOverlay.removeSplashView(SplashActivity.this);
			}
		};
		t.start();

	}

	protected void andFinishThisOne() {
		this.finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The interrupt only cuts the sleep short, and the runnable still starts the next
		// activity.
		if (thread != null)
			thread.interrupt();
	}

}
