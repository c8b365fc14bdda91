/*
 * Loads the image at a URI off the UI thread, turns it upright from its stored orientation, scales
 * it to a target box and writes it as PNG, then cuts a square thumbnail from that scaled bitmap
 * and writes it to a second path. A progress dialog that cannot be cancelled covers the work from
 * onPreExecute until onPostExecute. An IOException from reading or saving makes doInBackground
 * return false. onPostExecute then calls the listener's success or failure method on the UI thread
 * and closes the dialog. The thumbnail step needs the scaled bitmap, so scaling always runs first.
 */
package pl.quanenex.queens;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResizeAsyncTask extends AsyncTask<Void, Integer, Boolean> {

    private static final String TAG = "MyActivity";
    private ProgressDialog progressDialog;
    private Context context;
    private Uri uri;
    /**
     * Target sizes are used only as a larger and a smaller side; which side becomes the width is
     * decided later by the shape of the rotated image.
     */
    private final int targetHeight;
    private final int targetWidth;
    private final String filepathToSave;
    private final int targetRectSide;
    private final String filepathToSaveThumbnail;

    private DataUpdateListener listener;

    public ResizeAsyncTask(Context context, Uri uri, int targetWidth, int targetHeight, String filepathToSave,
                           int targetRectSide, String filepathToSaveThumbnail, DataUpdateListener listener) {
        this.context = context;
        this.uri = uri;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.filepathToSave = filepathToSave;
        this.targetRectSide = targetRectSide;
        this.filepathToSaveThumbnail = filepathToSaveThumbnail;
        this.listener = listener;
    }

    /**
     * The EXIF reader gets uri.getPath() as a file path, so a content URI usually fails here and
     * falls through to MediaStore. An EXIF hit yields only 0, 90, 180 or 270.
     */
    public static int getImageRotation(Context context, Uri imageUri) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(imageUri.getPath());
            rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // When EXIF has no orientation, or the path is no file (a content URI), the MediaStore
            // value is used instead. It is already in degrees.
            if (rotation == ExifInterface.ORIENTATION_UNDEFINED) {
                rotation = getRotationFromMediaStore(context, imageUri);
            } else {
                rotation = exifToDegrees(rotation);
            }
        } catch (IOException e) {
            rotation = getRotationFromMediaStore(context, imageUri);
        }
        return rotation;
    }

    /**
     * Gives 0 when the query returns no cursor, no rows or no orientation column. The finally
     * block closes the cursor on every return after the query.
     */
    public static int getRotationFromMediaStore(Context context, Uri imageUri) {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};

        Cursor cursor = context.getContentResolver().query(imageUri, columns, null, null, null);
        if (cursor == null) {
            return 0;
        }

        try {
            if (!cursor.moveToFirst()) {
                return 0;
            }

            int orientationColumnIndex = cursor.getColumnIndex(columns[1]);
            return orientationColumnIndex == -1 ? 0 : cursor.getInt(orientationColumnIndex);
        } finally {
            cursor.close();
        }
    }

    /**
     * Any other code, including the mirrored orientations and ORIENTATION_NORMAL, maps to 0, so
     * mirroring is left as stored.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("товарене");
        // Not cancelable, so the dialog stays until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // Rotation is read first because getBitmap decodes the raw pixels and does not apply
            // the EXIF orientation.
            int imageRotation = getImageRotation(context, uri);
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);

            Bitmap bitmapScaled = createAndSaveScaledBitmap(bitmap, imageRotation, targetWidth, targetHeight, filepathToSave);
            // The thumbnail is cut from the scaled, rotated bitmap, not from the full-size source.
            cropBitmapToRectAndSave(bitmapScaled, targetRectSide, filepathToSaveThumbnail);

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // Both listener calls get null; the result lives only in the two files.
        if (result) {
            // do success
            listener.onDataUpdateSuccess(null);
        }
        else {
            // do failure
            listener.onDataUpdateFailure(null);
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Crops Bitmap to rect and save it to file
     * @param srcBmp source bitmap
     * @param targetRectSide side of cropped rect
     * @param filepathToSaveThumbnail path of the file the cropped bitmap is written to
     */
    private Bitmap cropBitmapToRectAndSave(Bitmap srcBmp, int targetRectSide, String filepathToSaveThumbnail) throws IOException {
        // Clamps the side to the shorter dimension. For example, an 800x600 bitmap with
        // targetRectSide 1000 gives 600, and extractThumbnail then scales and centre-crops a
        // 600x600 square.
        if (srcBmp.getWidth() >= srcBmp.getHeight()) {
            if (targetRectSide > srcBmp.getHeight()) {
                targetRectSide = srcBmp.getHeight();
            }
        } else {
            if (targetRectSide > srcBmp.getWidth()) {
                targetRectSide = srcBmp.getWidth();
            }
        }
        Bitmap thumbnail =  ThumbnailUtils.extractThumbnail(srcBmp, targetRectSide, targetRectSide);

        if (!saveBitmapToFile(thumbnail, filepathToSaveThumbnail)) {
            throw new IOException("Could not save " + filepathToSaveThumbnail);
        }

        return thumbnail;
    }

    private Bitmap createAndSaveScaledBitmap(Bitmap sourceBitmap, int imageRotation, int targetWidth, int targetHeight, String filepathToSave) throws IOException {
        // rotate
        Matrix matrix = new Matrix();
        // Passing the matrix to createBitmap resizes the output to fit the rotated bounds, so 90
        // or 270 degrees swap width and height.
        matrix.setRotate(imageRotation);
        Bitmap bmRotated = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);

        Bitmap scaledBitmap;
        // Portrait images get the smaller target as width. With targets 1024x768, a 3000x4000
        // image becomes 768x1024 and a 4000x3000 one becomes 1024x768. A square image takes the
        // landscape branch. The aspect ratio is not kept, and filter=false means no smoothing.
        if (bmRotated.getHeight() > bmRotated.getWidth()) {
            scaledBitmap = Bitmap.createScaledBitmap(bmRotated, targetWidth > targetHeight ? targetHeight : targetWidth, targetWidth > targetHeight ? targetWidth : targetHeight, false);
        } else{
            scaledBitmap = Bitmap.createScaledBitmap(bmRotated, targetWidth > targetHeight ? targetWidth : targetHeight, targetWidth > targetHeight ? targetHeight : targetWidth, false);
        }

        if (!saveBitmapToFile(scaledBitmap, filepathToSave)) {
            throw new IOException("Could not save " + filepathToSave);
        }

        return scaledBitmap;
    }

    /**
     * Returns false if opening or writing the file throws or the bitmap could not be written. The
     * stream is closed in either case.
     */
    private boolean saveBitmapToFile(Bitmap bitmap, String filename) {
        boolean result = true;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(filename);
            // The quality argument has no effect for PNG, which is lossless. A false return from
            // compress is passed back as a failed save.
            result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }


}
