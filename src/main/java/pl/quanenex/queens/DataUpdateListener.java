/*
 * Receives a resize's outcome; AppActivity ignores both arguments.
 */
package pl.quanenex.queens;

/**
 * Told by ResizeAsyncTask whether the picture was resized and saved.
 */
public interface DataUpdateListener {

	void onDataUpdateSuccess(Object data);

	void onDataUpdateFailure(Object error);

}
