/*
 * Region codes; each regionStr matches the constant's own name, so lookups agree.
 */
package com.ixbevo.basesdk.model

/**
 * Region of the app
 */
enum class AppRegionType(val regionStr: String) {
    UNKNOWN("UNKNOWN"),

    TH("TH"),

    VN("VN"),

    ID("ID"),

    SG("SG"),

    PH("PH"),

    MY("MY"),

    BR("BR")
}
