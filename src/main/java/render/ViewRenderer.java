package render;

import android.view.View;

import com.google.android.exoplayer2.ExoPlayer;

import java.util.ArrayList;
import java.util.List;

import frame.FrameListener;

/**
 * What the three renderers share: the video's size, rotation and render mode are applied to the
 * view as a scale (fit: the whole video shows; fill: the view is covered), the sticker layers are set
 * up for the video's size and released with the renderer, and the player's video output is moved
 * when the player changes.
 */
public abstract class ViewRenderer<V extends View> implements VideoRenderer {
    protected final V view;
    protected ExoPlayer.VideoComponent videoComponent;
    protected final List<FrameListener> stickers = new ArrayList<>();
    protected String videoPath;
    private int videoWidth;
    private int videoHeight;
    private int rotation;
    private int renderMode = RENDER_MODE_FIT;

    protected ViewRenderer(V view) {
        this.view = view;
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> applyTransform());
    }

    /** Hands the player's video output to this view, or takes it back (player null). */
    protected abstract void attach(ExoPlayer.VideoComponent component, boolean attach);

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setPlayer(ExoPlayer.VideoComponent component) {
        if (videoComponent == component) return;
        if (videoComponent != null) attach(videoComponent, false);
        videoComponent = component;
        if (component != null) attach(component, true);
    }

    /** The video now playing; the previous one's output is let go first when asked. */
    @Override
    public void setVideoPath(String url, boolean needToRelease) {
        if (needToRelease && videoComponent != null && videoPath != null && !videoPath.equals(url)) {
            attach(videoComponent, false);
            attach(videoComponent, true);
        }
        videoPath = url;
    }

    @Override
    public void setVideoSize(int width, int height, int rotationDegrees) {
        videoWidth = width;
        videoHeight = height;
        for (FrameListener sticker : stickers) {
            sticker.setup(width, height, height, width);
        }
        applyTransform();
    }

    @Override
    public void setRenderRotation(int rotation) {
        this.rotation = rotation;
        view.setRotation(rotation);
        applyTransform();
    }

    @Override
    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        applyTransform();
    }

    @Override
    public void setStickerRenders(List<FrameListener> stickerRenders) {
        for (FrameListener old : stickers) {
            if (!stickerRenders.contains(old)) old.release();
        }
        stickers.clear();
        stickers.addAll(stickerRenders);
        if (videoWidth > 0 && videoHeight > 0) {
            for (FrameListener sticker : stickers) {
                sticker.setup(videoWidth, videoHeight, videoHeight, videoWidth);
            }
        }
    }

    @Override
    public void setSurfaceHidden(boolean hidden) {
        view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void release() {
        if (videoComponent != null) attach(videoComponent, false);
        videoComponent = null;
        for (FrameListener sticker : stickers) sticker.release();
        stickers.clear();
    }

    /** The scale of the view that shows the video at its own aspect ratio, as the mode asks. */
    protected void applyTransform() {
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) return;
        boolean turned = rotation % 180 != 0;
        // A view turned a quarter shows its height across, so it is measured the other way.
        float boxWidth = turned ? viewHeight : viewWidth;
        float boxHeight = turned ? viewWidth : viewHeight;
        float videoAspect = (float) videoWidth / videoHeight;
        boolean widthBound = (videoAspect > boxWidth / boxHeight) == (renderMode == RENDER_MODE_FIT);
        float shownWidth = widthBound ? boxWidth : boxHeight * videoAspect;
        float shownHeight = widthBound ? boxWidth / videoAspect : boxHeight;
        view.setScaleX(shownWidth / boxWidth);
        view.setScaleY(shownHeight / boxHeight);
    }
}
