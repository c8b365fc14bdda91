/*
 * Also provides the tests with helpers: starting SplashActivity, waiting on its worker thread,
 * reaching AppActivity's views and answering its picture request. launch uses them in order. It
 * advances the main looper ten seconds so SplashActivity's timed work runs, builds AppActivity
 * from the intent SplashActivity started, and saves a screenshot after each step.
 */
package pl.quanenex.queens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Does a phone launcher's part, with Robolectric as host: starts SplashActivity as the launcher
 * does, follows it to AppActivity and saves each screen under target/. Given a picture file in
 * the system property "picture", it answers AppActivity's request for a picture with it, as a
 * gallery would. Run by the README's start command, not by a plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		ShadowLog.stream = System.out;
		ActivityController<SplashActivity> controller = launchSplash();
		SplashActivity splash = controller.get();
		save(splash, "target/screen-splash.png");
		// Runs ten seconds of delayed main-looper work at once. This covers the splash overlay's
		// timer, which SplashActivityTest shows ends between 8.8 and 9.2 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

		// Built from the intent SplashActivity started, as the system would start it.
		AppActivity app = Robolectric.buildActivity(AppActivity.class, awaitNextActivity(splash)).setup().get();
		if (splash.isFinishing()) {
			// as the system does with a finished activity
			controller.pause().stop().destroy();
		}
		save(app, "target/screen-app.png");
		System.out.println("SplashActivity finished: " + splash.isFinishing() + ", now on " + app.getClass().getSimpleName());

		String picture = System.getProperty("picture");
		// A missing or empty property skips the pick.
		if (picture != null && !picture.isEmpty()) {
			pick(app, new File(picture));
			save(app, "target/screen-app-resized.png");
			System.out.println("picture resized into " + app.getFilesDir());
		}
	}

	static ActivityController<SplashActivity> launchSplash() {
		// ACTION_MAIN with CATEGORY_LAUNCHER is the intent a home screen sends; setup then runs
		// create, start, resume and makes the activity visible.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(SplashActivity.class, intent).setup();
	}

	/** Waits for SplashActivity's worker thread to start the next activity and finish. */
	static Intent awaitNextActivity(SplashActivity activity) throws InterruptedException {
		// SplashActivity's worker is a real thread, so this sleeps 10 ms per pass, up to 500
		// passes (about 5 s). It stops once an activity has been started and the splash is
		// finishing; peek leaves the intent queued.
		for (int i = 0; i < 500 && (shadowOf(activity).peekNextStartedActivity() == null || !activity.isFinishing()); i++) {
			Thread.sleep(10);
		}
		// Takes the intent off the queue. This can be null if nothing was started before the wait
		// ran out.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The views that AppActivity builds: 0 its button, 1 its ImageView. */
	static View view(AppActivity activity, int index) {
		// Goes from the content frame to its first child, the LinearLayout that AppActivity set as
		// its content, then returns that layout's child at index.
		return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
	}

	/** Taps AppActivity's button, answers its request with the file and waits for the resize. */
	static Intent pick(AppActivity activity, File file) throws InterruptedException {
		view(activity, 0).performClick();
		// The request just made by the click, taken off the queue of activities started for a
		// result.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Delivers RESULT_OK with the file's Uri to onActivityResult, which starts
		// ResizeAsyncTask.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Dialog progress = ShadowDialog.getLatestDialog();
		// The task works off the main thread while its progress dialog shows. Each 10 ms pass
		// idles the main looper so the result can be delivered, giving up after 1000 passes (about
		// 10 s).
		for (int i = 0; i < 1000 && progress.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return request;
	}

	static void save(Activity activity, String path) throws IOException {
		View decor = activity.getWindow().getDecorView();
		// Sized from the laid-out decor view; the activity must already be laid out, since
		// createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, so the target folder must
		// already exist or opening the file fails.
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen saved: " + path);
	}

}
