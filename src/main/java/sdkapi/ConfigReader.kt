/*
 * Reads boolean or string config values, with caller-supplied fallback defaults.
 */
package sdkapi

interface ConfigReader {

    fun getBooleanConfig(module: String?, key: String, defVal: Boolean): Boolean

    fun getStringConfig(module: String?, key: String, defVal: String?): String?
}
