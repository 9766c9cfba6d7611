package live.player;

import android.net.Uri;

import app.source.DataSourceWrapper;

import d7.o0_2;

import f5.j_2;
import f5.l;
import f5.p1_2;
import f5.s0_2;

import g5.g1_2;

import i6.h0_2;
import i6.t_2;

import m5.g_2;
import m5.o;

/**
 * Every getter creates its object on first call and returns that same instance afterward.
 */
public class MediaSourceConfig extends SourceConfig {

    public p1_2 renderersFactory;
    public com.google.android.exoplayer2.upstream.a_2.a_3 dataSourceFactory;
    public t_2 mediaSource;
    public s0_2 trackSelector;
    public o bandwidthMeter;

    public MediaSourceConfig(MediaContext mediaContext) {
        super(mediaContext);
    }

    public com.google.android.exoplayer2.upstream.a_2.a_3 getDataSourceFactory() {
        // Whether to wrap is decided on the first call, so a later change to playType does not
        // affect the cached factory.
        if (dataSourceFactory == null) {
            com.google.android.exoplayer2.upstream.d_2 defaultFactory = new com.google.android.exoplayer2.upstream.d_2(context,
                    o0_2.e0(context,
                            "sampleMediaPlayer"), transferListener);
            if (playType == 5)
                dataSourceFactory = DataSourceWrapper.wrap(context, defaultFactory);
            else
                dataSourceFactory = defaultFactory;
        }
        return dataSourceFactory;
    }

    public o getBandwidthMeter() {
        if (bandwidthMeter == null) {
            bandwidthMeter=new g_2();
        }
        return bandwidthMeter;
    }

    @Override
    public g1_2 getAnalyticsListener() {
        return analyticsListener;
    }

    @Override
    public s0_2 getTrackSelector() {
        if(trackSelector ==null){
            trackSelector=new j_2();
        }
        return trackSelector;
    }

    @Override
    public t_2 getMediaSource() {
        // Built once from the url current at the first call. The event listener is attached only
        // at creation, so it is never attached twice.
        if(mediaSource==null){
            mediaSource = new h0_2.b_2(getDataSourceFactory(), getBandwidthMeter()).e(sourceOption).b(Uri.parse(url));
            mediaSource.f(sourceEventHandler, sourceEventListener);
        }
        return mediaSource;
    }

    @Override
    public p1_2 getRenderersFactory() {
        if(renderersFactory==null){
            renderersFactory= new l(context);
        }
        return renderersFactory;
    }

}
