/*
 * Stamps wall-clock milliseconds at call start, at connect end whether the connect succeeded or
 * failed, and at the start of response headers. Each latency is a later stamp minus the call
 * start, so stamps of 1000 and 1250 give a response latency of 250. The fields start at zero, so a
 * latency read before its event fires comes out negative.
 */
package app.metrics2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

public class TimingEventListener extends EventListener {
    public long callStartMillis;
    @Override
    public void callStart(Call call) {
        super.callStart(call);
        callStartMillis=System.currentTimeMillis();
    }

    /**
     * OkHttp skips connect events when it reuses a pooled connection, so this can stay zero for
     * such calls.
     */
    public long connectEndMillis;
    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        connectEndMillis=System.currentTimeMillis();
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        connectEndMillis=System.currentTimeMillis();
    }

    public long responseHeadersStartMillis;
    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        responseHeadersStartMillis=System.currentTimeMillis();
    }

    public long getResponseLatency(){
        return responseHeadersStartMillis-callStartMillis;
    }
    public long getConnectLatency(){
        return connectEndMillis-callStartMillis;
    }
}
