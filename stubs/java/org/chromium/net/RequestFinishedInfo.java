// Stand-in for Cronet's API (org.chromium.net): what a finished request reports to the engine's
// RequestFinishedInfo listeners, with the fork's extended metrics (addresses, TLS version, uptime ticks).
package org.chromium.net;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class RequestFinishedInfo {
    public static final int SUCCEEDED = 0;
    public static final int FAILED = 1;
    public static final int CANCELED = 2;

    public abstract static class Listener {
        private final Executor executor;

        public Listener(Executor executor) {
            if (executor == null) throw new IllegalStateException("Executor must not be null");
            this.executor = executor;
        }

        public abstract void onRequestFinished(RequestFinishedInfo requestInfo);

        public Executor getExecutor() {
            return executor;
        }
    }

    /** Times are wall-clock Dates; extendMetrics holds the same points as uptime ticks (Long) by name. */
    public static class Metrics {
        public Date requestStart, dnsStart, dnsEnd, connectStart, connectEnd, sslStart, sslEnd;
        public Date sendingStart, sendingEnd, pushStart, pushEnd, responseStart, requestEnd;
        public boolean socketReused;
        public Long sentByteCount, receivedByteCount;
        public String remoteIP, localIP, alternateProtocolName;
        public Integer remotePort, localPort;
        public int tlsVersion;
        public boolean fromHttpDns;
        public final Map<Object, Object> extendMetrics = new HashMap<>();

        public Date getRequestStart() { return requestStart; }
        public Date getDnsStart() { return dnsStart; }
        public Date getDnsEnd() { return dnsEnd; }
        public Date getConnectStart() { return connectStart; }
        public Date getConnectEnd() { return connectEnd; }
        public Date getSslStart() { return sslStart; }
        public Date getSslEnd() { return sslEnd; }
        public Date getSendingStart() { return sendingStart; }
        public Date getSendingEnd() { return sendingEnd; }
        public Date getPushStart() { return pushStart; }
        public Date getPushEnd() { return pushEnd; }
        public Date getResponseStart() { return responseStart; }
        public Date getRequestEnd() { return requestEnd; }
        public boolean getSocketReused() { return socketReused; }
        public Long getTtfbMs() {
            return requestStart == null || responseStart == null ? null : responseStart.getTime() - requestStart.getTime();
        }
        public Long getTotalTimeMs() {
            return requestStart == null || requestEnd == null ? null : requestEnd.getTime() - requestStart.getTime();
        }
        public Long getSentByteCount() { return sentByteCount; }
        public Long getReceivedByteCount() { return receivedByteCount; }
        public String getRemoteIP() { return remoteIP; }
        public Integer getRemotePort() { return remotePort; }
        public String getLocalIP() { return localIP; }
        public Integer getLocalPort() { return localPort; }
        public String getAlternateProtocolName() { return alternateProtocolName; }
        public int getTLSversion() { return tlsVersion; }
        public boolean getFromHttpDns() { return fromHttpDns; }
        public Map<Object, Object> getExtendMetrics() { return extendMetrics; }
    }

    private final String url;
    private final ArrayList<Object> annotations;
    private final Metrics metrics;
    private final int finishedReason;
    private final UrlResponseInfo responseInfo;
    private final CronetException exception;

    public RequestFinishedInfo(String url, Collection<Object> annotations, Metrics metrics, int finishedReason,
                               UrlResponseInfo responseInfo, CronetException exception) {
        this.url = url;
        this.annotations = new ArrayList<>(annotations);
        this.metrics = metrics;
        this.finishedReason = finishedReason;
        this.responseInfo = responseInfo;
        this.exception = exception;
    }

    public String getUrl() { return url; }
    public Collection<Object> getAnnotations() { return annotations; }
    public Metrics getMetrics() { return metrics; }
    public int getFinishedReason() { return finishedReason; }
    public UrlResponseInfo getResponseInfo() { return responseInfo; }
    public CronetException getException() { return exception; }
}
