package com.dalveren.foody.driver.user.checkinpretask

import android.content.DialogInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowAlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import start.AppRunner
import start.Device

/**
 * The consent step before check-in asks the driver on the screen on top, once the app has started;
 * the choice recorded is the driver's answer: agree gives true, cancel false.
 */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RecordUserChoiceTest {

    @Test
    fun theDriversAnswerIsTheRecordedChoice() {
        val device = Device.boot()
        // the app's tracker of the screen on top: nothing in the app's start registers it yet
        device.launch()
        device.waitMs(500)

        assertEquals(true, answer(device, DialogInterface.BUTTON_POSITIVE))
        assertEquals(false, answer(device, DialogInterface.BUTTON_NEGATIVE))
    }

    @Suppress("OPT_IN_USAGE")
    private fun answer(device: Device, button: Int): Boolean? {
        var choice: Boolean? = null
        val job = GlobalScope.launch(Dispatchers.Unconfined) { choice = recordUserChoice() }
        device.settle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        dialog.getButton(button).performClick()
        val deadline = System.currentTimeMillis() + 5_000
        while (!job.isCompleted && System.currentTimeMillis() < deadline) {
            device.settle()
            Thread.sleep(10)
        }
        assertTrue(job.isCompleted)
        return choice
    }
}
