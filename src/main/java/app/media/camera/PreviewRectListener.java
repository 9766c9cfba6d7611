/*
 * Receives each changed preview area as a Rect, and text messages.
 */
package app.media.camera;

import android.graphics.Rect;

public interface PreviewRectListener {
    void onRectChanged(Rect rect);

    void onMessage(String message);
}
