/*
 * Declares a contract for installing a module by handler name, reporting success or a failed
 * download with an error code through callbacks.
 */
package payment.googlepay

import android.app.Activity

interface GooglePayInstallHandler {

    fun handleModuleInstall(
            handlerName: String,
            onInstallSuccess: (activity: Activity) -> Unit,
            onDownloadFailure: (activity: Activity, errorCode: Int) -> Unit
    ): Boolean
}
