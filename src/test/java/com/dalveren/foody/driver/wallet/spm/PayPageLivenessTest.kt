package com.dalveren.foody.driver.wallet.spm

import android.Manifest
import com.dalveren.dalnezo.livenesscheck.ui.LivenessCheckActivity
import locationpermission.LocationPermissionHelper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import start.AppRunner
import start.Device
import start.Platform

/** The pay method page (its pooled web view on a MutableContextWrapper) starts the liveness check on its activity. */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PayPageLivenessTest {

    @Test
    fun thePayPagesStartLivenessCheckOpensTheCheck() {
        val device = Device.boot { backend -> Platform.keepLogin(backend, backend.state.addDriver("0812000331", "secret")) }
        shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(device.app).grantPermissions(*LocationPermissionHelper.permissions.toTypedArray())
        try {
            device.launch()
            device.waitMs(14000)
            device.call("SPM.openPaySelectPage", "[\"{\\\"url\\\":\\\"http://127.0.0.1/pay\\\",\\\"js\\\":\\\"1\\\"}\"]")
            device.waitMs(1000)
            val answer = device.web("startLivenessCheck", "{}")
            assertTrue(answer, device.current() is LivenessCheckActivity)
        } finally {
            device.backend.stop()
        }
    }
}
