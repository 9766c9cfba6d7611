package bridge

import app.bridge3.ApiResult
import app.json2.JsonHelper2
import com.facebook.react.bridge.Promise

/**
 * Answers a JS call with an ApiResult (error code, data, message) as JSON text.
 */
class PromiseResolver<T>(private val promise: Promise) {
    fun resolve(result: ApiResult<T>) {
        promise.resolve(JsonHelper2.toJson(result))
    }
}
