package com.ixbevo.network.gateway.constant;

/** Who a gateway client sends for: the wallet app itself, the React Native pages, or the web bridge. */
public enum GatewayType {
    SHOPEEPAY_APP,
    RN,
    WEB_BRIDGE
}
