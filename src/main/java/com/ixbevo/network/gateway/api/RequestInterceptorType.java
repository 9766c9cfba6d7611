package com.ixbevo.network.gateway.api;

/** Which interceptors a gateway request passes through (see InterceptorProvider). */
public enum RequestInterceptorType {
    NO_INTERCEPT,
    PB_API,
    TOKEN,
    GATEWAY_V2_API,
    GATEWAY_V2_API_RN,
    SPP_FETCH_BRIDGE,
    APM_GET,
    APM_POST
}
