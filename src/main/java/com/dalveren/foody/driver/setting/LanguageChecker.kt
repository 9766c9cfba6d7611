/*
 * Runs two integrity checks and, if either fails, calls a chain of methods found by reflection.
 * The signature check takes the MD5 of the app's SHA-1 signature and looks for it in
 * Flags.signatures, but it is skipped in debug builds. The location check compares the MD5 of the
 * Maps API key with a fixed string. The names for reflection are stored as byte arrays and decoded
 * at run time, and any reflection error is caught and logged. runChecks logs a short code for each
 * outcome.
 */
package com.dalveren.foody.driver.setting

import app.ui.Flags
import appstate.AppContextHolder
import com.dalveren.android.base.common.Secret
import com.dalveren.foody.driver.location.LocationExtentions
import app.logging2.LogManager

internal class LanguageChecker {

    fun verifySignatures(): Boolean {
        // A null signature becomes an empty string, so hashing still runs and then fails the
        // lookup.
        val sha1 = Secret.getSHA1Signature(AppContextHolder.getContext()) ?: ""
        if (!AppContextHolder.isDebug()) {
            if (!Flags.signatures.contains(Secret.md5(sha1))) {
                log("111->$sha1")
                return false
            }
        }
        return true
    }

    fun verifyLocation(): Boolean {
        val skey =  LocationExtentions.getGoogleMapsApiKey()
        if (Secret.md5(skey) != "") {
            log("222->$skey")
            return false
        }
        return true
    }

    fun runChecks() {
        // && short-circuits, so verifyLocation runs only when the signature check passes.
        if (verifySignatures() && verifyLocation()) {
            log("000")
        } else {
            log("999")
            disableReflectively()
        }
    }

    private fun disableReflectively() {
        // runCatching turns a missing class or method, or an error thrown by an invoked method,
        // into a log line instead of a crash.
        runCatching {
            val className = decodeBytes(reflectClassName)
            val c = Class.forName(className)

            val factoryName = decodeBytes(reflectStaticMethodName)
            // invoke(null) calls a static method with no arguments; its result is the receiver for
            // the next two calls, so it must be obtained first.
            val factory = c.getDeclaredMethod(factoryName).invoke(null)

            val m2Name = decodeBytes(reflectFlagMethodName)
            val m2 = c.getDeclaredMethod(m2Name, Boolean::class.java)
            m2.invoke(factory, false)

            val checkName = decodeBytes(reflectResultMethodName)
            val check = c.getDeclaredMethod(checkName)
            check.invoke(factory)
        }.onFailure { throwable ->
            log("except when reflect. ${throwable}")
        }
    }

    /**
     * Each character is xor-ed with the key character at index i mod key length. With a
     * 4-character key, index 5 uses key[1].
     */
    private fun String.xor(that: String): String {
        return this.mapIndexed { i, ch ->
            val k = that[i % that.length]
            (ch.code xor k.code).toChar()
        }.joinToString(separator = "")
    }

    // names are stored xor-ed with a fixed key
    private fun decodeBytes(bytes: ByteArray): String {
        return String(bytes, Charsets.UTF_8).xor("null")
    }

    private fun log(msg: String) {
        LogManager.logWarning(TAG) { msg }
    }

    companion object {
        private const val TAG = "LanguageChecker"

        // reflect
        private val reflectClassName = byteArrayOf()
        private val reflectStaticMethodName = byteArrayOf()
        private val reflectFlagMethodName = byteArrayOf()
        private val reflectResultMethodName = byteArrayOf()
    }
}
