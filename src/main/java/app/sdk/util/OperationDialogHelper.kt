/*
 * Shows and dismisses BBOperationView dialogs for an activity. showDialog keeps at most one dialog
 * in a volatile weak reference, dismissing the previous one before it creates the next, and
 * dismissCachedDialog closes that dialog and forgets it. createDialog and dismissDialog work on
 * dialogs the caller holds and never touch the reference.
 */
package app.sdk.util

import android.app.Activity
import android.app.Dialog
import app.permit.AccessPolicy
import app.proxy.ProxyRegistry
import com.dalveren.dalnezo.common.ui.BBOperationView
import java.lang.ref.WeakReference

internal object OperationDialogHelper {
    @Volatile
    private var dialogRef: WeakReference<BBOperationView>? = null

    @JvmStatic
    public fun showDialog(activity: Activity?, canCancel: Boolean) {
        // A null or finishing activity gets no dialog, and any cached one stays as it is.
        if (activity == null) return
        if (activity.isFinishing) return

        try {
            ProxyRegistry.getProxy(AccessPolicy::class.java).allowActivity(activity)

            val dialog = dialogRef?.get()
            dialog?.dismiss()

            val newDialog = BBOperationView(activity)
            dialogRef = WeakReference(newDialog)
            newDialog.setCancelable(canCancel)
            newDialog.setCanceledOnTouchOutside(canCancel)

            newDialog.toggleLoader(activity, true)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @JvmStatic
    public fun dismissCachedDialog() {
        try {
            dialogRef?.get()?.dismiss()
        } catch (t: Throwable) {
            t.printStackTrace()
        } finally {
            // The reference is cleared even when dismiss throws, so a later showDialog starts
            // fresh.
            dialogRef = null
        }
    }

    @JvmStatic
    public fun createDialog(activity: Activity?, canCancel: Boolean): Dialog? {
        if (null == activity) return null
        if (activity.isFinishing) return null
        if (activity.isDestroyed) return null

        return BBOperationView(activity).apply {
            setCancelable(canCancel)
            setCanceledOnTouchOutside(canCancel)
        }
    }

    @JvmStatic
    public fun dismissDialog(dialog: Dialog?) {
        dialog?.dismiss()
    }
}
