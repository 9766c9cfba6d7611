/*
 * Supplies two persistent random identifiers, a device ID and a fingerprint, each made once and
 * kept in a SafelySp store so later launches read back the same value. Both lazy delegates read
 * the stored string; if it is empty they call generateDeviceId and write the result back. The
 * public getters only read those delegates.
 */
package com.dalveren.luban.inner

import android.util.Base64
import appstate.AppContextHolder
import com.dalveren.foody.common.framework.sp.SafelySpManager
import java.util.UUID
import com.dalveren.android.foody.kit.common.LazyFactory

internal object DefaultDeviceId {

    private val sDevicesId by LazyFactory.inject {
        val appContext = AppContextHolder.getAppContext()

        // getSafelySp runs only when an app context exists; without one safelySp is null, so a
        // fresh value is generated and nothing is saved.
        val safelySp = appContext?.let {
            SafelySpManager.getSafelySp("apm_sg", 0)
        }

        var deviceId = safelySp?.getString("apm_sg_device_id_default", "") ?: ""
        if (deviceId.isEmpty()) {
            deviceId = generateDeviceId()

            safelySp?.edit()?.putString("apm_sg_device_id_default", deviceId)?.apply()
        }
        return@inject deviceId
    }

    private val sDeviceFingerprint by LazyFactory.inject {
        val appContext = AppContextHolder.getAppContext()

        val safelySp = appContext?.let {
            SafelySpManager.getSafelySp("apm_sg", 0)
        }

        var fingerprint = safelySp?.getString("apm_sg_device_fingerprint_default", "") ?: ""
        if (fingerprint.isEmpty()) {
            fingerprint = generateDeviceId()

            safelySp?.edit()?.putString(
                "apm_sg_device_fingerprint_default",
                fingerprint
            )?.apply()
        }
        return@inject fingerprint
    }

    /**
     * The UUID string is 36 characters, so its 36 bytes always encode to 48 Base64 characters with
     * no padding; NO_WRAP keeps newlines out of the stored value.
     */
    private fun generateDeviceId(): String {
        return Base64.encodeToString(
            UUID.randomUUID().toString().toByteArray(),
            Base64.NO_WRAP
        )
    }

    fun getDeviceId(): String {
        return getCachedDeviceId()
    }

    fun getDeviceFingerprint(): String {
        return getCachedDeviceFingerprint()
    }
    private fun getCachedDeviceId(): String {
        return this.sDevicesId
    }

    private fun getCachedDeviceFingerprint(): String {
        return this.sDeviceFingerprint
    }
}
