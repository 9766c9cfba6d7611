package bridge

import app.bridge3.ApiResult
import app.bridge3.JsonValue
import app.json2.JsonHelper2
import com.facebook.react.bridge.Promise

/** Answers a React Native call with an ApiResult, as JSON text. */
class PromiseResolver<T : JsonValue>(private val promise: Promise) {
    fun resolve(result: ApiResult<T>) {
        promise.resolve(JsonHelper2.toJson(result))
    }
}
