package net.garrobex

/**
 * What the app tells the A/B test client about this user and device; sent with every experiments
 * request.
 */
interface AbTestParams {
    fun loginState(): Int
    fun userId(): Long
    fun defaultId(): Long
    fun appVersion(): String?
    fun country(): String
    fun extraInfo(): String
    fun language(): String
    fun osVersion(): String?
    fun platform(): String
    fun packageName(): String
    fun deviceId(): String?
    fun uniqueDeviceId(): String?
    fun reactBundleVersion(): String
    fun deviceModel(): String
}
