/*
 * Resolves a React Native promise with the value converted to a JSON string.
 */
package app.bridge3

import app.json2.JsonHelper2
import com.facebook.react.bridge.Promise

class PromiseResolver2<T>(val base:Promise){
    fun resolve(data:T){
        base.resolve(JsonHelper2.toJson(data))
    }
}
