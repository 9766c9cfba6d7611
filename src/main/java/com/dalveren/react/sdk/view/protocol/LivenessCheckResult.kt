/*
 * Builds React Native bridge maps for liveness-check events. Each event payload is one of four
 * nested WritableResult classes, and the outer class wraps it with an integer type code. The
 * companion factories pair each payload class with its code, so callers get a matching pair
 * without picking codes themselves. getWritableMap nests the payload's own map under "data" beside
 * "type", so a receiver reads "type" to learn which keys "data" holds.
 */
package com.dalveren.react.sdk.view.protocol

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

class LivenessCheckResult<T : WritableResult>(
        val type: Int,
        val data: T
) : WritableResult {

    /**
     * The payload map is rebuilt on each call; for example, forSaveImage(u) yields {type: 1, data:
     * {uri: u}}.
     */
    override fun getWritableMap(): WritableMap = Arguments.createMap().apply {
        putInt("type", type)
        putMap("data", data.getWritableMap())
    }

    class OnStateChanged(
            private val state: Int,
            private val movement: Int,
            private val successfulCheckCount: Int
    ) : WritableResult {

        override fun getWritableMap(): WritableMap = Arguments.createMap().apply {
            putInt("state", state)
            putInt("movement", movement)
            putInt("successfulCheckCount", successfulCheckCount)
        }

    }

    class OnSaveImage(
            private val uri: String
    ) : WritableResult {

        override fun getWritableMap(): WritableMap = Arguments.createMap().apply {
            putString("uri", uri)
        }

    }

    class OnGeneratedUUID(
            private val uuid: String
    ) : WritableResult {

        override fun getWritableMap(): WritableMap = Arguments.createMap().apply {
            putString("uuid", uuid)
        }

    }

    /**
     * Uses the same "uuid" key as OnGeneratedUUID, so both payloads expose the id under one name.
     */
    class OnResult(
            private val result: Int,
            private val uuid: String
    ) : WritableResult {

        override fun getWritableMap(): WritableMap = Arguments.createMap().apply {
            putInt("result", result)
            putString("uuid", uuid)
        }

    }

    companion object {

        /**
         * These codes are private, so the factories below are what tie each code to its payload
         * class.
         */
        private const val TYPE_STATE_CHANGED = 0
        private const val TYPE_SAVE_IMAGE = 1
        private const val TYPE_GENERATE_UUID = 2
        private const val TYPE_RESULT = 3


        fun forStateChange(
                state: Int,
                movement: Int,
                successfulCheckCount: Int
        ) = LivenessCheckResult(TYPE_STATE_CHANGED, OnStateChanged(state, movement, successfulCheckCount))

        fun forSaveImage(uri: String) = LivenessCheckResult(TYPE_SAVE_IMAGE, OnSaveImage(uri))

        fun forGenerateUUID(uuid: String) = LivenessCheckResult(TYPE_GENERATE_UUID, OnGeneratedUUID(uuid))

        fun forResult(
                result: Int,
                uuid: String
        ) = LivenessCheckResult(TYPE_RESULT, OnResult(result, uuid))

    }

}
