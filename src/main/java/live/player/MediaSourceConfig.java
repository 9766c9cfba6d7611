/*
 * Lazily builds and caches the parts a progressive ExoPlayer source needs: renderers, a default
 * load control, default extractors, a default data source factory and a ProgressiveMediaSource for
 * the url. Each getter creates its object on the first call and returns the same instance
 * afterwards. So the media source is built once per config, using the url and load error policy
 * present at that moment, and its event listener is attached only once.
 */
package live.player;

import android.net.Uri;

import app.source.DataSourceWrapper;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.LoadControl;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

public class MediaSourceConfig extends SourceConfig {

    public RenderersFactory renderersFactory;
    public com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;
    public MediaSource mediaSource;
    public LoadControl trackSelector;
    public ExtractorsFactory bandwidthMeter;

    public MediaSourceConfig(MediaContext mediaContext) {
        super(mediaContext);
    }

    /**
     * Built with a user agent derived from the context and the given name, and reports transfers
     * to the inherited transferListener. For play type 5 it is wrapped by DataSourceWrapper.
     */
    public com.google.android.exoplayer2.upstream.DataSource.Factory getDataSourceFactory() {
        if (dataSourceFactory == null) {
            com.google.android.exoplayer2.upstream.DefaultDataSourceFactory defaultFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context,
                    Util.getUserAgent(context,
                            "sampleMediaPlayer"), transferListener);
            if (playType == 5)
                dataSourceFactory = DataSourceWrapper.wrap(context, defaultFactory);
            else
                dataSourceFactory = defaultFactory;
        }
        return dataSourceFactory;
    }

    public ExtractorsFactory getBandwidthMeter() {
        if (bandwidthMeter == null) {
            bandwidthMeter=new DefaultExtractorsFactory();
        }
        return bandwidthMeter;
    }

    @Override
    public AnalyticsListener getAnalyticsListener() {
        return analyticsListener;
    }

    @Override
    public LoadControl getTrackSelector() {
        if(trackSelector ==null){
            trackSelector=new DefaultLoadControl();
        }
        return trackSelector;
    }

    @Override
    public MediaSource getMediaSource() {
        if(mediaSource==null){
            // Goes through getDataSourceFactory and getBandwidthMeter, so the play type and
            // extractors are fixed when this first runs. sourceOption supplies the load error
            // handling policy.
            mediaSource = new ProgressiveMediaSource.Factory(getDataSourceFactory(), getBandwidthMeter()).setLoadErrorHandlingPolicy(sourceOption).createMediaSource(Uri.parse(url));
            mediaSource.addEventListener(sourceEventHandler, sourceEventListener);
        }
        return mediaSource;
    }

    @Override
    public RenderersFactory getRenderersFactory() {
        if(renderersFactory==null){
            renderersFactory= new DefaultRenderersFactory(context);
        }
        return renderersFactory;
    }

}
