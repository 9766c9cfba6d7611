package render;

import android.content.Context;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlayer;

/** The video on a TextureView (it can be turned, scaled and faded like any view). */
public class TextureRenderer extends ViewRenderer<TextureView> {
    public TextureRenderer(Context context) {
        super(new TextureView(context));
    }

    @Override
    protected void attach(ExoPlayer.VideoComponent component, boolean attach) {
        if (attach) {
            component.setVideoTextureView(view);
        } else {
            component.clearVideoTextureView(view);
        }
    }
}
