/*
 * Single-method callback that hands a Bitmap result back to its caller.
 */
package app.config;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);
}
