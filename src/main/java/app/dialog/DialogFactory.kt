/*
 * Contract for building an Android Dialog from a context and a DialogConfig, with a click listener
 * handed to the implementation.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import config.DialogConfig

interface DialogFactory {
    fun createDialog(context: Context, config: DialogConfig, listener: DialogInterface.OnClickListener): Dialog
}
