package live.player;

import android.net.Uri;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Play types 0 and 1: a stream played as it comes, so the player buffers only the config's
 * bufferMs before it starts and keeps little ahead. Each getter builds its object once.
 */
public class LiveSourceConfig extends SourceConfig {
    public RenderersFactory renderersFactory;
    public LoadControl loadControl;
    public MediaSource mediaSource;

    public LiveSourceConfig(MediaContext mediaContext) {
        super(mediaContext);
    }

    @Override
    public AnalyticsListener getAnalyticsListener() {
        return analyticsListener;
    }

    @Override
    public LoadControl getTrackSelector() {
        if (loadControl == null) {
            int bufferMs = mediaContext.configModule.getBufferMs();
            loadControl = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(bufferMs, Math.max(bufferMs, 2 * bufferMs), bufferMs, bufferMs)
                    .build();
        }
        return loadControl;
    }

    @Override
    public MediaSource getMediaSource() {
        if (mediaSource == null) {
            DefaultDataSourceFactory factory = new DefaultDataSourceFactory(context,
                    Util.getUserAgent(context, "sampleMediaPlayer"), transferListener);
            mediaSource = new ProgressiveMediaSource.Factory(factory, new DefaultExtractorsFactory())
                    .setLoadErrorHandlingPolicy(sourceOption)
                    .createMediaSource(Uri.parse(url));
            mediaSource.addEventListener(sourceEventHandler, sourceEventListener);
        }
        return mediaSource;
    }

    @Override
    public RenderersFactory getRenderersFactory() {
        if (renderersFactory == null) {
            renderersFactory = new DefaultRenderersFactory(context);
        }
        return renderersFactory;
    }
}
