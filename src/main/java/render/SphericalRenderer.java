package render;

import android.content.Context;
import android.view.SurfaceView;

import com.google.android.exoplayer2.ExoPlayer;

/**
 * The player view's default output. The spherical (360°) projection is drawn with GL, which this
 * build does not carry; the video shows flat on a SurfaceView, above the window like a media
 * overlay.
 */
public class SphericalRenderer extends ViewRenderer<SurfaceView> {
    public SphericalRenderer(Context context) {
        super(new SurfaceView(context));
        view.setZOrderMediaOverlay(true);
    }

    @Override
    protected void attach(ExoPlayer.VideoComponent component, boolean attach) {
        if (attach) {
            component.setVideoSurfaceView(view);
        } else {
            component.clearVideoSurfaceView(view);
        }
    }
}
