package app.player;

import android.os.Handler;

import b7.v_2;

import app.config.BundleCallback;

public class BandwidthTransferListener extends EventDispatcher2 implements v_2, BandwidthWatcher.BandwidthCallback {

    public BandwidthWatcher bandwidthWatcher = new BandwidthWatcher();

    public BandwidthTransferListener(Handler handler, BundleCallback listener) {
        super(handler, listener);
    }

    @Override
    public void i(com.google.android.exoplayer2.upstream.a_2 dataSpec, com.google.android.exoplayer2.upstream.b_2 dataSource, boolean isNetwork) {

    }

    /**
     * Each transfer start sends 2001 and restarts the watcher's window, dropping bytes counted so
     * far.
     */
    @Override
    public void f(com.google.android.exoplayer2.upstream.a_2 dataSpec, com.google.android.exoplayer2.upstream.b_2 dataSource, boolean isNetwork) {
        this.sendEvent(2001, null);
        bandwidthWatcher.start(this);
    }

    /**
     * Left empty; the latest rate is read through getBitrate instead.
     */
    @Override
    public void onBandwidthUpdate(int bandwidth) {

    }

    @Override
    public void e(com.google.android.exoplayer2.upstream.a_2 dataSpec, com.google.android.exoplayer2.upstream.b_2 dataSource, boolean isNetwork, int bytesTransferred) {
        bandwidthWatcher.addBytes(bytesTransferred);
    }

    /**
     * Transfer end only detaches the callback; the last bitrate stays readable.
     */
    @Override
    public void b(com.google.android.exoplayer2.upstream.a_2 dataSpec, com.google.android.exoplayer2.upstream.b_2 dataSource, boolean isNetwork) {
        bandwidthWatcher.stop();
    }

    public int getBitrate() {
        if (bandwidthWatcher != null) {
            return bandwidthWatcher.getBitrate();
        }
        return 0;
    }
}
