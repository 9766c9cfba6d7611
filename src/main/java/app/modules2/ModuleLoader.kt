/*
 * Contract for a loader that takes a possibly null Context and reports an ApiResult of ResultBase
 * through LoadCallback.onResult.
 */
package app.modules2

import android.content.Context
import app.result.ApiResult
import app.result.ResultBase

interface ModuleLoader {
    interface LoadCallback {
        fun onResult(result: ApiResult<ResultBase>)
    }

    fun load(context: Context?, listener: LoadCallback)
}
