package com.dalveren.sz.endpoint.endpointservice.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The endpoint config's own timing: when the server produced it (pull_time, in seconds) and how
 * long it stays fresh (ttl, in milliseconds).
 */
@Keep
public class EndPointData implements Serializable {
    public long pull_time;

    public long ttl;
}
