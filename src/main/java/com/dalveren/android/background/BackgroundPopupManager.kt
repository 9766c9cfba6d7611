/*
 * Chooses an intent factory and a popup checker to suit the OS level and device brand when the
 * object is first used. It then uses them to open the permission screen for background popups and
 * to check whether popups may be shown. If no case in init matches, both fields stay null, so
 * requests fail and checks pass.
 */
package com.dalveren.android.background

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import com.dalveren.android.background.checker.MiuiBackgroundPopupChecker
import device.DeviceManufacturer
import app.logging2.LogManager
import permission.overlay.IntentFactory
import permission.overlay.OverlayPermissionIntentFactory
import permission.overlay.VivoIntentProvider
import permission.overlay.XiaomiIntentProvider
import popup.DefaultPopupChecker
import popup.PopupChecker
import popup.VivoPopupChecker

object BackgroundPopupManager {

    private const val TAG = "BackgroundPopupManager"

    /**
     * Null when init finds no matching case, and requestPermission then returns false.
     */
    private var intentProvider: IntentFactory? = null
    private var popupChecker: PopupChecker? = null

    /**
     * Android 11 and later always get the default pair. Below that, Xiaomi and Vivo get
     * brand-specific pairs, other brands get the defaults only on Android 10, and older releases
     * leave both fields null.
     */
    init {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                useDefaultProviders()
            }
            else -> {
                when (DeviceManufacturer.resolveBrand()) {
                    "xiaomi" -> {
                        intentProvider = XiaomiIntentProvider()
                        popupChecker = MiuiBackgroundPopupChecker()
                    }
                    "vivo" -> {
                        intentProvider = VivoIntentProvider()
                        popupChecker = VivoPopupChecker()
                    }
                    else -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            useDefaultProviders()
                        }
                    }
                }
            }
        }
    }

    /**
     * Overwrites both fields together, replacing whatever init chose, so the factory and the
     * checker always come from the same pair.
     */
    fun useDefaultProviders() {
        intentProvider = OverlayPermissionIntentFactory()
        popupChecker = DefaultPopupChecker()
    }

    fun requestPermission(context: Context, requestCode: Int = 1): Boolean {
        intentProvider?.let { provider ->
            // No intent available for this device: nothing to request
            val intent = provider.createIntent(context) ?: return false
            // A non-Activity context cannot start an activity in a task of its own, so the intent
            // is marked to start a new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return try {
                if (context is Activity) {
                    // The result comes back to the caller's onActivityResult under requestCode,
                    // which is 1 unless given.
                    context.startActivityForResult(intent, requestCode)
                } else {
                    context.startActivity(intent)
                }
                true
            } catch (ex: Exception) {
                LogManager.logInfo(TAG) {
                    "requestPermission() >>> Exception while starting activity:$ex"
                }
                false
            }
        }
        return false
    }

    fun canShowPopup(context: Context): Boolean {
        // With no checker, popups are assumed to be allowed.
        return popupChecker?.checkPermission(context) ?: true
    }
}
