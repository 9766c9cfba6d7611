/*
 * Posts event 2001 through the handler each time a transfer starts, and feeds every transferred
 * byte count into a BandwidthWatcher. Starting a transfer resets the watcher's window and
 * registers this object as its callback; ending a transfer detaches the callback. Because
 * onBandwidthUpdate is empty, the rate is read only through getBitrate, which keeps the last
 * computed value after a transfer ends.
 */
package app.player;

import android.os.Handler;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import app.config.BundleCallback;

public class BandwidthTransferListener extends EventDispatcher2 implements TransferListener, BandwidthWatcher.BandwidthCallback {

    /**
     * The watcher is created with the instance. getBitrate's null check matters only if this
     * public field is set to null later.
     */
    public BandwidthWatcher bandwidthWatcher = new BandwidthWatcher();

    public BandwidthTransferListener(Handler handler, BundleCallback listener) {
        super(handler, listener);
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {

    }

    @Override
    public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        // The event is queued on the handler before the watcher restarts. Bytes counted since the
        // last window reset are discarded by start.
        this.sendEvent(2001, null);
        bandwidthWatcher.start(this);
    }

    @Override
    public void onBandwidthUpdate(int bandwidth) {

    }

    @Override
    public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        // Bytes keep accumulating even after onTransferEnd, because stop only detaches the
        // callback.
        bandwidthWatcher.addBytes(bytesTransferred);
    }

    @Override
    public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        bandwidthWatcher.stop();
    }

    public int getBitrate() {
        if (bandwidthWatcher != null) {
            return bandwidthWatcher.getBitrate();
        }
        return 0;
    }
}
