package render;

import android.view.View;

import com.google.android.exoplayer2.ExoPlayer;

import java.util.List;

import frame.FrameListener;

/**
 * The view a player's video is drawn on, as SSZMediaVideoPlayerView holds it: takes the player's
 * video output, the video's size and rotation, how it fills the view and the sticker layers drawn
 * over it.
 */
public interface VideoRenderer {
    /** Render modes: the whole video inside the view, or the view covered by the video. */
    int RENDER_MODE_FIT = 0;
    int RENDER_MODE_FILL = 1;

    View getView();

    void setPlayer(ExoPlayer.VideoComponent videoComponent);

    void setVideoPath(String url, boolean needToRelease);

    void setVideoSize(int width, int height, int rotationDegrees);

    void setRenderRotation(int rotation);

    void setRenderMode(int renderMode);

    void setStickerRenders(List<FrameListener> stickerRenders);

    void setSurfaceHidden(boolean hidden);

    void release();
}
