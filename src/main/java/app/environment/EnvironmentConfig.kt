package app.environment

import netconfig.InterceptHostConfig
import netconfig.ServerCertConfig

/**
 * One registered pay-gateway environment, as EnvironmentManager builds it from a RequestInfo:
 * its type code, name, the two base URLs (host and base path), the hosts it intercepts and the
 * optional server certificates.
 */
class EnvironmentConfig private constructor(builder: EnvironmentConfigBuilder) {
    val environmentType: Int = builder.type
    val name: String = builder.url
    val host: String = builder.message
    val basePath: String = builder.errorData
    private val serverCertConfig: ServerCertConfig? = builder.extras
    private val interceptHostConfig: InterceptHostConfig? = builder.config

    fun getServerCertConfig(): ServerCertConfig? = serverCertConfig

    fun getInterceptHostConfig(): InterceptHostConfig? = interceptHostConfig

    class EnvironmentConfigBuilder {
        internal var type: Int = -1
        internal var url: String = ""
        internal var message: String = ""
        internal var errorData: String = ""
        internal var extras: ServerCertConfig? = null
        internal var config: InterceptHostConfig? = null

        fun setType(type: Int) = apply { this.type = type }
        fun setUrl(url: String) = apply { this.url = url }
        fun setMessage(message: String) = apply { this.message = message }
        fun setErrorData(errorData: String) = apply { this.errorData = errorData }
        fun setExtras(extras: ServerCertConfig?) = apply { this.extras = extras }
        fun setConfig(config: InterceptHostConfig) = apply { this.config = config }
        fun build() = EnvironmentConfig(this)
    }
}
