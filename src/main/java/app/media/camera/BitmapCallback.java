/*
 * Callback that receives a Bitmap once it is ready.
 */
package app.media.camera;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
