package com.dalveren.foody.driver.dorrovik.manager

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.dialog.info.ConfirmDialogInfo
import app.pop.DorveRexProvider
import app.pop.PopHandler
import app.popup.ConfirmDialogPopFactory
import app.popup3.PopInfo
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.dalveren.android.dorrovik.IDorroVik
import com.dalveren.android.dorrovik.config.DorveRex
import com.dalveren.foody.driver.id.R
import com.google.gson.JsonObject
import com.tencent.mmkv.MMKV
import dorrovik.DialogPopWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import popdialog.PopView

/**
 * The pop manager as the app reaches it (the service locator's IDorroVik): a confirm pop asked for
 * through the dialog wrapper is built by its factory and shown, and its button reaches the caller.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DorroVikTest {

    @Test
    fun aConfirmPopShowsItsDialogAndReportsItsButton() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AppContextHolder.setContext(activity.applicationContext)
        MMKV.initialize(activity)
        val dorroVik = SpearServiceLoader.getService(IDorroVik::class.java)!!
        dorroVik.init(object : DorveRexProvider {
            override val handlers: List<PopHandler> = listOf(ConfirmDialogPopFactory())
            override val configs: Map<String, DorveRex> = emptyMap()
        })
        val clicks = mutableListOf<Int>()
        val info = ConfirmDialogInfo(title = "Title", content = "Message", positiveTxt = "OK", dialogType = 1)
        val listener = object : PopView.PopButtonListener {
            override fun onButtonClick(pop: PopView?, which: Int, data: JsonObject?) {
                clicks.add(which)
            }
        }

        DialogPopWrapper().showPop(PopInfo("ConfirmDialog", info, clickListener = listener, activity = activity))
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Message", dialog.findViewById<TextView>(R.id.title_message_message).text.toString())
        assertEquals("ConfirmDialog", dorroVik.currentPop()?.layoutConfig?.popName)

        dialog.findViewById<View>(R.id.positive).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(DialogInterface.BUTTON_POSITIVE), clicks)
        assertFalse(dialog.isShowing)
    }
}
