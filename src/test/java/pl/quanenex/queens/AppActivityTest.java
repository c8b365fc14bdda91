/*
 * Robolectric tests of the picture flow. AppActivity is started, a generated JPEG is fed to it
 * through Launcher.pick, and the files ResizeAsyncTask writes are decoded and measured.
 * ShadowMediaStoreImagesMedia lets the framework's real bitmap loading read these files. Another
 * test checks ResizeAsyncTask.getImageRotation against EXIF tags in files and against Gallery, a
 * content provider that returns media-store-style rows.
 */
package pl.quanenex.queens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	/** Writes a 300x200 JPEG, with the EXIF orientation given unless it is null. */
	static File picture(Activity activity, String name, String orientation) throws IOException {
		// Written to the cache folder, apart from the files folder where the resized outputs are
		// saved.
		File file = new File(activity.getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		// JPEG is lossy, which is why the pixel checks below allow a tolerance of 8.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The EXIF tag is written after compressing, because Bitmap.compress stores no
		// orientation.
		if (orientation != null) {
			ExifInterface exif = new ExifInterface(file.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
			exif.saveAttributes();
		}
		return file;
	}

	/** Picks the file through AppActivity's own request, and waits for the resize. */
	static void pick(AppActivity activity, File file) throws InterruptedException {
		// Taps the button, answers with a file Uri and waits while the progress dialog shows.
		Intent request = Launcher.pick(activity, file);
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals("image/*", request.getType());
		// The dialog must be gone: if the wait in Launcher.pick ran out, the resize is unfinished
		// and this check fails.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pickedPictureIsTurnedScaledSavedAndItsThumbnailShown() throws Exception {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Orientation 6 turns the picture 90 degrees, so the 300x200 landscape source comes out
		// portrait, 600 wide by 800 high.
		pick(activity, picture(activity, "portrait.jpg", "6"));

		Bitmap saved = BitmapFactory.decodeFile(activity.getFilesDir() + "/picture.png");
		assertEquals(600, saved.getWidth());
		assertEquals(800, saved.getHeight());
		Bitmap thumbnail = BitmapFactory.decodeFile(activity.getFilesDir() + "/thumbnail.png");
		assertEquals(300, thumbnail.getWidth());
		assertEquals(300, thumbnail.getHeight());
		// Index 1 is the ImageView, whose bitmap was loaded from thumbnail.png by
		// onDataUpdateSuccess.
		Bitmap shown = ((BitmapDrawable) ((ImageView) Launcher.view(activity, 1)).getDrawable()).getBitmap();
		assertEquals(300, shown.getWidth());
		assertEquals(300, shown.getHeight());
		// No toast means onDataUpdateFailure never ran.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void unturnedPictureKeepsItsPixels() throws Exception {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		pick(activity, picture(activity, "landscape.jpg", null));

		Bitmap saved = BitmapFactory.decodeFile(activity.getFilesDir() + "/picture.png");
		// With no EXIF tag, the 300x200 picture keeps its landscape shape and is scaled to
		// 800x600.
		assertEquals(800, saved.getWidth());
		assertEquals(600, saved.getHeight());
		// The centre pixel must still be red, which shows the source pixels were scaled and not
		// replaced by a blank bitmap.
		int pixel = saved.getPixel(400, 300);
		assertEquals(255, Color.red(pixel), 8);
		assertEquals(0, Color.green(pixel), 8);
	}

	@Test
	public void pictureThatCannotBeReadOrSavedShowsLoadError() throws Exception {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// The file does not exist, so reading fails and the first load_error toast appears.
		pick(activity, new File(activity.getCacheDir(), "missing.jpg"));
		assertEquals(activity.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());

		// a folder stands where the picture is to be saved
		new File(activity.getFilesDir(), "picture.png").mkdirs();
		pick(activity, picture(activity, "unsaved.jpg", null));
		// Two toasts: one for the missing file and one for the save that could not be written.
		assertEquals(2, ShadowToast.shownToastCount());
		// No success callback ran, so the ImageView never received a drawable.
		assertNull(((ImageView) Launcher.view(activity, 1)).getDrawable());
	}

	/** A gallery: content://gallery/COLUMN[/VALUE] answers a cursor with that column, and a row if a value is given. */
	public static class Gallery extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			List<String> segments = uri.getPathSegments();
			MatrixCursor cursor = new MatrixCursor(new String[] {segments.get(0)});
			// With no second segment, the cursor has the column but no rows.
			if (segments.size() > 1) {
				cursor.addRow(new Object[] {segments.get(1)});
			}
			return cursor;
		}

		/**
		 * Returning true lets Robolectric register the provider; the write methods are unused and
		 * return null or 0.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
	}

	@Test
	public void imageRotationFollowsExifOrientation() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// EXIF values 3, 6 and 8 map to 180, 90 and 270 degrees; a missing tag gives 0.
		String[] orientations = {"3", "6", "8", null};
		int[] degrees = {180, 90, 270, 0};
		for (int i = 0; i < orientations.length; i++) {
			Uri uri = Uri.fromFile(picture(activity, "rotation" + i + ".jpg", orientations[i]));
			assertEquals(degrees[i], ResizeAsyncTask.getImageRotation(activity, uri));
		}

		// a gallery's content URI is no file: the media store's row tells, or nothing turns
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		// orientation/90 gives 90 from the row. An orientation column with no row gives 0, and so
		// does a _data row naming a path that does not exist.
		String[] uris = {"orientation/90", "orientation", "_data/picture.jpg"};
		degrees = new int[] {90, 0, 0};
		for (int i = 0; i < uris.length; i++) {
			assertEquals(degrees[i], ResizeAsyncTask.getImageRotation(activity, Uri.parse("content://gallery/" + uris[i])));
		}
	}

}
