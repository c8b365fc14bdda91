/*
 * Builds a picker button above an ImageView in code, with no layout resource. The button asks any
 * app for an image through ACTION_GET_CONTENT. The returned Uri goes to ResizeAsyncTask with sizes
 * 800 and 600 and a 300-pixel thumbnail side. The task writes both files into the app's files
 * folder and then calls back here: success reloads the thumbnail from disk, and failure shows a
 * toast.
 */
package pl.quanenex.queens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Lets the user pick a picture, which ResizeAsyncTask turns, scales and saves together with its
 * square thumbnail. The thumbnail is shown once it is saved.
 */
public class AppActivity extends Activity implements DataUpdateListener {

	/**
	 * Request code that onActivityResult matches to recognise this pick.
	 */
	private static final int PICK_PICTURE = 1;
	private static final int THUMBNAIL_SIDE = 300;

	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button button = new Button(this);
		button.setText("Избери снимка");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_PICTURE);
			}
		});
		layout.addView(button);
		imageView = new ImageView(this);
		layout.addView(imageView);
		setContentView(layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one that returns no data, does nothing and starts no resize.
		if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null) {
			new ResizeAsyncTask(this, data.getData(), 800, 600, getPicturePath(), THUMBNAIL_SIDE, getThumbnailPath(), this).execute();
		}
	}

	@Override
	public void onDataUpdateSuccess(Object data) {
		// Decoded from the saved file, not from data, so the view shows what was written to disk.
		imageView.setImageBitmap(BitmapFactory.decodeFile(getThumbnailPath()));
	}

	@Override
	public void onDataUpdateFailure(Object error) {
		Toast.makeText(this, R.string.load_error, Toast.LENGTH_LONG).show();
	}

	/**
	 * Both paths use fixed names, so each pick overwrites the previous picture and thumbnail.
	 */
	private String getPicturePath() {
		return getFilesDir() + "/picture.png";
	}

	private String getThumbnailPath() {
		return getFilesDir() + "/thumbnail.png";
	}

}
