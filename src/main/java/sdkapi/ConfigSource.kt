/*
 * Describes a named, keyed config source that can yield a default GrayscaleResponse.
 */
package sdkapi

import app.info.GrayscaleResponse

// Grayscale输出均为默认值
interface ConfigSource {
    val name: String
    val key: String
    fun getDescription(): String
    /**
     * Implementers inherit this fixed response unless they override it.
     */
    fun getDefaultConfig(): GrayscaleResponse {
        return GrayscaleResponse(0, "return default value", true)
    }
}
