// Stand-in for Cronet's API (org.chromium.net): what a response (or a redirect) said.
package org.chromium.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UrlResponseInfo {
    private final List<String> urlChain;
    private final int httpStatusCode;
    private final String httpStatusText;
    private final List<Map.Entry<String, String>> headers;
    private final boolean wasCached;
    private final String negotiatedProtocol;
    private long receivedByteCount;

    public UrlResponseInfo(List<String> urlChain, int httpStatusCode, String httpStatusText,
                           List<Map.Entry<String, String>> headers, boolean wasCached, String negotiatedProtocol) {
        this.urlChain = Collections.unmodifiableList(new ArrayList<>(urlChain));
        this.httpStatusCode = httpStatusCode;
        this.httpStatusText = httpStatusText;
        this.headers = Collections.unmodifiableList(headers);
        this.wasCached = wasCached;
        this.negotiatedProtocol = negotiatedProtocol;
    }

    public String getUrl() {
        return urlChain.get(urlChain.size() - 1);
    }

    public List<String> getUrlChain() {
        return urlChain;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public String getHttpStatusText() {
        return httpStatusText;
    }

    public List<Map.Entry<String, String>> getAllHeadersAsList() {
        return headers;
    }

    public Map<String, List<String>> getAllHeaders() {
        Map<String, List<String>> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, String> e : headers) {
            map.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(e.getValue());
        }
        return map;
    }

    public boolean wasCached() {
        return wasCached;
    }

    public String getNegotiatedProtocol() {
        return negotiatedProtocol;
    }

    public String getProxyServer() {
        return ":0";
    }

    public long getReceivedByteCount() {
        return receivedByteCount;
    }

    public void setReceivedByteCount(long count) {
        receivedByteCount = count;
    }
}
