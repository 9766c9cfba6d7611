/*
 * Contract for a provider of the three network configs, where any getter may return null.
 */
package netconfig

interface ConfigSource {
    fun getInterceptHostConfig(): InterceptHostConfig?
    fun getAppCertConfig(): AppCertConfig?
    fun getServerCertConfig(): ServerCertConfig?
}
