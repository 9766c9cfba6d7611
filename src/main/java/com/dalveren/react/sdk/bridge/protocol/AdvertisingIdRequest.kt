package com.dalveren.react.sdk.bridge.protocol

/**
 * JS asks for the device's advertising id (no parameters).
 */
class AdvertisingIdRequest
