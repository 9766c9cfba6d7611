package render;

import android.content.Context;
import android.view.SurfaceView;

import com.google.android.exoplayer2.ExoPlayer;

/** The video on a SurfaceView (drawn by the compositor, the cheapest output). */
public class SurfaceRenderer extends ViewRenderer<SurfaceView> {
    public SurfaceRenderer(Context context) {
        super(new SurfaceView(context));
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
