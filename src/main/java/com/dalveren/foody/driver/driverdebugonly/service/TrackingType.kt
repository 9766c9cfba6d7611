/*
 * Maps each tracking kind to a string value, for example PERFORMANCE to "performance".
 */
package com.dalveren.foody.driver.driverdebugonly.service

enum class TrackingType(val value: String) {
    USER_BEHAVIOR("userBehavior"),
    PERFORMANCE("performance")
}
