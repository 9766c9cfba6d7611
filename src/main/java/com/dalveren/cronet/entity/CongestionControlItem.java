package com.dalveren.cronet.entity;

/**
 * The congestion control algorithm QUIC connections to one host should use.
 */
public class CongestionControlItem {
    private final String host;
    private final String algorithm;

    public CongestionControlItem(String host, String algorithm) {
        this.host = host;
        this.algorithm = algorithm;
    }

    public String getHost() {
        return host;
    }

    public String getAlgorithm() {
        return algorithm;
    }
}
