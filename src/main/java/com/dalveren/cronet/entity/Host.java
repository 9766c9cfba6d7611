package com.dalveren.cronet.entity;

import androidx.annotation.Keep;

@Keep
public class Host {

    public String host;
    public int    quicPort            = 0;
    public int    quicAlternatePort   = 0;

    public Host(String host) {
        this.host = host;
    }

    // Distributed quic:
    // host: is the FQDN of a host for which a QUIC hint is provided.
    // quicPort: is the port number used by the origin.
    // quicAlternatePort: is the port number used by the alternative service.
    public Host(String host, int quicPort, int quicAlternatePort) {
        this.host = host;
        this.quicPort = quicPort;
        this.quicAlternatePort = quicAlternatePort;
    }

    @Override
    public String toString() {
        return "Host{" +
                "host='" + host + '\'' +
                ", quicPort=" + quicPort +
                ", quicAlternatePort=" + quicAlternatePort +
                '}';
    }
}
