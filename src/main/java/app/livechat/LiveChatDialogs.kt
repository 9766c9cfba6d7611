/*
 * Builds and immediately shows MaterialDialog dialogs for live chat. showLiveChatDialog uses fixed
 * resource strings and text colors and passes button presses on to a LiveChatListener.
 * createDialog assembles a dialog from optional parts and a caller-supplied button callback, and
 * createDialogWithDefaults calls it with touch-outside cancelling turned on. Each method returns
 * the dialog that is already showing.
 */
package app.livechat

import android.app.Dialog
import android.content.Context
import android.text.TextUtils

import com.afollestad.materialdialogs.MaterialDialog
import com.dalveren.foody.driver.id.R

object LiveChatDialogs {
    fun showLiveChatDialog(
        context: Context,
        titleRes: Int,
        contentRes: Int,
        negativeRes: Int,
        positiveRes: Int,
        listener: LiveChatListener
    ): Dialog {
        // Both button texts use R.color.textColor, and the dialog is shown before it is returned.
        return ChatDialogBuilder(context)
            .title(titleRes)
            .content(contentRes)
            .positiveText(positiveRes)
            .negativeText(negativeRes)
            .negativeColor(context.resources.getColor(R.color.textColor))
            .positiveColor(context.resources.getColor(R.color.textColor))
            .callback(object : MaterialDialog.ButtonCallback() {
                override fun onPositive(materialDialog: MaterialDialog) {
                    listener.onClose()
                }

                override fun onNegative(materialDialog: MaterialDialog) {
                    listener.onOpen()
                }
            })
            .show()
    }

    fun createDialog(
        context: Context?,
        title: String?,
        message: String?,
        leftButton: Int,
        rightButton: Int,
        listener: MaterialDialog.ButtonCallback?,
        cancelableOnTouchOutside: Boolean
    ): Dialog {
        // A null context fails here with a NullPointerException from !!.
        val builder = MaterialDialog.Builder(context!!)
        builder.canceledOnTouchOutside(cancelableOnTouchOutside)
        // A null or empty title or message is left off the dialog rather than shown blank.
        if (!TextUtils.isEmpty(title)) {
            builder.title(title!!)
        }
        if (!TextUtils.isEmpty(message)) {
            builder.content(message!!)
        }
        // A resource id of 0 means no button, so passing 0 for both gives a dialog without
        // buttons.
        if (leftButton != 0) {
            builder.negativeText(leftButton)
        }
        if (rightButton != 0) {
            builder.positiveText(rightButton)
        }
        // Without a listener, button presses have no callback.
        if (listener != null) {
            builder.callback(listener)
        }
        return builder.show()
    }

    fun createDialogWithDefaults(
        context: Context?,
        title: String?,
        message: String?,
        leftButton: Int,
        rightButton: Int,
        listener: MaterialDialog.ButtonCallback?
    ): Dialog {
        return createDialog(
            context,
            title,
            message,
            leftButton,
            rightButton,
            listener,
            cancelableOnTouchOutside = true
        )
    }
}
