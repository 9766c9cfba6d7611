/*
 * Maps a PopView button press to one of two callbacks by matching which against the
 * DialogInterface constants: BUTTON_POSITIVE runs positive, BUTTON_NEGATIVE runs negative, and any
 * other value runs nothing.
 */
package com.dalveren.foody.driver.setting

import android.content.DialogInterface
import com.google.gson.JsonObject
import popdialog.PopView

class DialogButtonClickListener(
    private val positive: () -> Unit,
    private val negative: () -> Unit
) : PopView.PopButtonListener {
    override fun onButtonClick(pop: PopView?, which: Int, data: JsonObject?) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                positive()
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                negative()
            }
        }
    }
}
