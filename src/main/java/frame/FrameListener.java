package frame;

import android.graphics.SurfaceTexture;

/**
 * One layer of the video frame pipeline (a filter, an overlay, a sticker): set up for a frame size,
 * drawn for each frame at its time (the source layer draws from the decoder's texture, the others
 * get null), and released at the end.
 */
public interface FrameListener {
    void setup(int width, int height, int heightAligned, int widthAligned);

    /** The GL texture the source layer decodes into; 0 for a layer without one. */
    int getTextureId();

    void draw(SurfaceTexture texture, long timeUs);

    void release();
}
