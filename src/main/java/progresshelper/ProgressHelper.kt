package progresshelper

import android.app.Activity
import android.content.Context
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import progressmodel.LoadingInfo
import progressview.ProgressData
import progressview.ProgressView

/** A page's loading overlay: shows and hides it for JS and answers status 1. */
class ProgressHelper(private val progressView: ProgressView) : ReactBaseModuleHelper() {

    fun show(activity: Activity, context: Context, loadingInfo: LoadingInfo?, resolver: PromiseResolver<StatusResponse>) {
        progressView.show(ProgressData(loadingInfo?.content))
        resolver.resolve(StatusResponse(1))
    }

    fun hide(activity: Activity, context: Context, reactTag: Int, resolver: PromiseResolver<StatusResponse>) {
        progressView.hide()
        resolver.resolve(StatusResponse(1))
    }
}
