/*
 * Gives each tracking client type a lowercase string in value, such as "rn" for RN.
 */
package com.dalveren.foody.driver.driverdebugonly.service

enum class TrackingClientType(val value: String) {
    NATIVE("native"),
    RN("rn"),
}
