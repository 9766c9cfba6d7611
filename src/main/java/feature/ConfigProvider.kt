/*
 * Contract for supplying a JSON object of parameters to bridge modules.
 */
package feature

import com.google.gson.JsonObject

interface ConfigProvider {
    fun getParams(): JsonObject
}
