package pl.quanenex.queens;

import android.app.Activity;
import android.app.Service;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Keeps at most one overlay reference. An add first takes down the window it still holds, so no
 * earlier overlay is left on screen.
 */
public class SplashOverlay{
	
	private static FrameLayout splashView;
	private static int y = 0;

	//in order to disable new object creation
	private SplashOverlay()
	{
		
	}
	
	public static void addSplashView(Activity context) {
		WeakReference<Activity> contextWeakRef = new WeakReference<Activity>(context);

		// A non-focusable window sits over the activity without taking key input, sized to its
		// content at the top-left corner.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_TOAST, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = 0;
		params.y = 0;

		// Bails out before inflating, leaving any stored overlay untouched.
		if (contextWeakRef.get() == null || contextWeakRef.get().isFinishing()) {
			return;
		}

		LayoutInflater li = LayoutInflater.from(context);
		View view = li.inflate(R.layout.activity_splash, null);

		FrameLayout fl = new FrameLayout(context);
		fl.setPadding(0, 0, 0, 0);
		fl.setVisibility(View.VISIBLE);
		fl.addView(view);

		// The application context's window manager is used here and on removal, so both calls
		// reach the same manager.
		WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Service.WINDOW_SERVICE);
		removeSplashView(context);
		wm.addView(fl, params);

		splashView = fl;
	}
	
	public static boolean hasSplashView() {
		return splashView != null;
	}

	public static void removeSplashView(Activity context) {
		// a hidden overlay is only forgotten, not removed from the window manager
		if (hasSplashView() && splashView.getVisibility() != View.VISIBLE) {
			splashView = null;
		}

		WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Service.WINDOW_SERVICE);
		// If removeView throws, the reference is kept because the clearing line is skipped.
		try {
			if (windowManager != null && splashView != null)
				windowManager.removeView(splashView);
			splashView = null;
		} catch (IllegalArgumentException e) {
			// just be silent
		}
	}

}
