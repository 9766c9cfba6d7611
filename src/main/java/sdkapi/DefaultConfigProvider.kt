/*
 * ConfigReader that ignores module and key and always returns the given default.
 */
package sdkapi

class DefaultConfigProvider : ConfigReader {
    override fun getBooleanConfig(module: String?, key: String, defVal: Boolean): Boolean {
        return defVal
    }

    override fun getStringConfig(module: String?, key: String, defVal: String?): String? {
        return defVal
    }
}
