package pl.quanenex.queens;

import android.provider.MediaStore;

import org.robolectric.annotation.Implements;

/**
 * Host setup: takes the place of Robolectric's own shadow, whose getBitmap returns a blank bitmap
 * whatever the Uri, so that MediaStore.Images.Media.getBitmap runs the framework's real code.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaStoreImagesMedia {
}
