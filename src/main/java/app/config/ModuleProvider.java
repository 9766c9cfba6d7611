/*
 * Supplies the four ExoPlayer parts a player setup needs: analytics listener, load control, media
 * source and renderers factory.
 */
package app.config;

import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.LoadControl;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

import com.google.android.exoplayer2.source.MediaSource;

public interface ModuleProvider {
    AnalyticsListener getCore();

    LoadControl getStore();

    MediaSource getSource();

    RenderersFactory getPolicy();
}
