/*
 * Hosts the PIN change flow defined by the update_password navigation graph and turns the back
 * press into a quit confirmation dialog. Confirming reports a cancel with code 6 to the shared
 * AuthCallbackHolder callback, clears that callback and closes the activity. The neutral button
 * only dismisses the dialog.
 */
package com.dalveren.dalnezo.auth.password.ui.updatepp

import android.content.DialogInterface
import com.dalveren.foody.driver.id.R
import app.dialog2.CommonDialog2
import com.dalveren.dalnezo.common.ui.SppBaseFragmentActivity
import manager.AuthCallbackHolder

class UpdatePasswordActivity : SppBaseFragmentActivity() {

    override fun getNavGraphId() = R.xml.update_password

    /**
     * Returns true every time: pressing back only opens the dialog, and leaving happens solely
     * through its quit button.
     */
    override fun handleBackPress(): Boolean {
        CommonDialog2.Builder(this).setTitleRes(1)
            .setCentered()
            .setTitle(getString(R.string.quitDialogTitle))
            .setMessage(getString(R.string.quitDialogMessage))
            .setNeutralButtonRes(R.string.dismissButton, DismissClickListener)
            .setPositiveButton(
                getString(R.string.quitButton),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        AuthCallbackHolder.getInstance().callback?.takeIf {
                            true
                        }?.run {
                            onError(6, "user cancel")
                            AuthCallbackHolder.getInstance().callback = null
                        }
                        // finish runs after the callback has been notified and cleared, whether or
                        // not a callback was set.
                        finish()
                    }
                }
            ).show()
        return true
    }

    companion object {

    }

    /**
     * A stateless listener, so one shared object serves every dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
