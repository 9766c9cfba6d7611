/*
 * Tracks the cellular signal by registering a PhoneStateListener with the TelephonyManager and
 * copying each report into two public fields. init() registers the listener on the main thread
 * only when a SIM is present, and exit() unregisters that same lazily built listener, so readings
 * arrive only between the two calls. Until a callback arrives with READ_PHONE_STATE granted, both
 * fields hold -1.
 */
package com.dalveren.apm.netquality.strength

import android.Manifest
import android.content.Context
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import com.dalveren.apm.base.ApmGlobal
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.apm.base.utils.PermissionUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SignalStrengthManager {
    /**
     * Signal in dBm: -1 until the first permitted callback, and 0 when API 29+ reports no cell
     * entries.
     */
    var signalStrength: Int = -1
    var signalLevel: Int = -1

    private val listener by fastLazy {
        object : PhoneStateListener() {
            override fun onSignalStrengthsChanged(signalStrengthArg: SignalStrength) {
                super.onSignalStrengthsChanged(signalStrengthArg)
                // Permission is checked on every callback, so the fields stop changing while
                // READ_PHONE_STATE is not granted.
                if (hasPhonePermission()) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Set only on API 23+, so on older devices the level stays -1.
                        signalLevel = signalStrengthArg.level
                    }
                    signalStrength = if (Build.VERSION.SDK_INT >= 29) {
                        signalStrengthArg.cellSignalStrengths
                                .firstOrNull()
                                ?.dbm ?: 0
                    } else {
                        // Converts a GSM ASU reading to dBm: an ASU of 20 gives 20 * 2 - 113 =
                        // -73.
                        signalStrengthArg.gsmSignalStrength * 2 - 113
                    }
                }
            }
        }
    }

    private fun telMgr() = ApmGlobal.appContext
            .getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    /**
     * simCard是否存在
     */
    private fun hasSimCard(): Boolean {
        // A missing TelephonyManager counts as no SIM, and any state other than absent or unknown,
        // such as PIN-locked, counts as present.
        return telMgr()?.simState?.let {
            it != TelephonyManager.SIM_STATE_ABSENT
                    && it != TelephonyManager.SIM_STATE_UNKNOWN
        } ?: false
    }

    fun init() {
        if (hasSimCard()) {
            GlobalScope.launch(Dispatchers.Main.immediate) {
                telMgr()?.listen(
                        listener,
                        PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                )
            }
        }
    }

    internal fun hasPhonePermission(): Boolean {
        return PermissionUtil.check(Manifest.permission.READ_PHONE_STATE)
    }

    fun exit() {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            telMgr()?.listen(
                    listener,
                    PhoneStateListener.LISTEN_NONE
            )
        }
    }
}
