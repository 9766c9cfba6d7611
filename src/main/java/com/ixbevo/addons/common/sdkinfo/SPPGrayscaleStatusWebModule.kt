/*
 * Answers the web bridge action sppGrayscaleStatus with the user info module's default config,
 * ignoring the Void request.
 */
package com.ixbevo.addons.common.sdkinfo

import android.content.Context
import app.info.GrayscaleResponse
import app.json.holder.WebViewHandler
import com.ixbevo.basesdk.SdkEnv
import com.ixbevo.basesdk.util.ExecutorUtils

internal class SPPGrayscaleStatusWebModule(context: Context) : WebViewHandler<Void, GrayscaleResponse>(
    context,
    Void::class.java,
    GrayscaleResponse::class.java
) {

    override fun getActionName(): String = "sppGrayscaleStatus"

    override fun onBridgeCalled(request: Void?) {
        ExecutorUtils.executeBlock {
            val status = SdkEnv.getUserInfoModule().getDefaultConfig()
            // The safe call skips delivery when no callback is pending, which silently drops the
            // status.
            pendingCallback?.deliver(status)
        }
    }
}
