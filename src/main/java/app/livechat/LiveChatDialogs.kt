package app.livechat

import android.app.Dialog
import android.content.Context
import android.text.TextUtils

import com.dalveren.materialdialogs.MaterialDialog

object LiveChatDialogs {
    /**
     * Builds and returns the live chat dialog, forwarding its two callbacks to the listener.
     */
    fun showLiveChatDialog(
        context: Context,
        titleRes: Int,
        contentRes: Int,
        negativeRes: Int,
        positiveRes: Int,
        listener: LiveChatListener
    ): Dialog {
        return ChatDialogBuilder(context)
            .s(titleRes)
            .f(contentRes)
            .p(positiveRes)
            .l(negativeRes)
            .n(context.resources.getColor(EndpointFetcher.textColor))
            .j(context.resources.getColor(EndpointFetcher.textColor))
            .b(object : MaterialDialog.e() {
                // This callback is forwarded as onClose.
                override fun d(materialDialog: MaterialDialog) {
                    listener.onClose()
                }

                // This callback is forwarded as onOpen.
                override fun b(materialDialog: MaterialDialog) {
                    listener.onOpen()
                }
            })
            .r()
    }

    /**
     * Omits any part left empty: a null or empty title or message, a button id of 0, or a null
     * listener.
     */
    fun createDialog(
        context: Context?,
        title: String?,
        message: String?,
        leftButton: Int,
        rightButton: Int,
        listener: MaterialDialog.e?,
        cancelableOnTouchOutside: Boolean
    ): Dialog {
        // A null context throws NullPointerException here.
        val builder = MaterialDialog.d(context!!)
        builder.d(cancelableOnTouchOutside)
        if (!TextUtils.isEmpty(title)) {
            builder.t(title!!)
        }
        if (!TextUtils.isEmpty(message)) {
            builder.g(message!!)
        }
        if (leftButton != 0) {
            builder.l(leftButton)
        }
        if (rightButton != 0) {
            builder.p(rightButton)
        }
        if (listener != null) {
            builder.b(listener)
        }
        return builder.r()
    }

    /**
     * Same as createDialog, with cancelableOnTouchOutside always true.
     */
    fun createDialogWithDefaults(
        context: Context?,
        title: String?,
        message: String?,
        leftButton: Int,
        rightButton: Int,
        listener: MaterialDialog.e?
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
