package com.ixbevo.basesdk.model

/**
 * Environment the host app runs against.
 */
enum class AppEnvironmentType {
    DEV,

    TEST,

    STAGING,

    UAT,

    STABLE,

    LIVE
}
