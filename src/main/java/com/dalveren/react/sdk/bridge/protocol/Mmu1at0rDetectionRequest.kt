package com.dalveren.react.sdk.bridge.protocol

/**
 * JS asks whether the app runs on an emulator (no parameters).
 */
class Mmu1at0rDetectionRequest
