/*
 * Supplies network settings as overridable getters with defaults, so a subclass overrides only
 * what differs. Each value is a get() body, not a stored field, so it is computed again on every
 * read. For example, servers returns a new empty list each time.
 */
package app.network.config

import app.network.filter.CommandFilter
import app.network.filter.Interceptor
import tcp.TcpRequest
import com.dalveren.app.network.CoreServer
import com.dalveren.protocol.ServerInfo
import com.dalveren.protocol.action.AppType

/**
 * Configuration For Network Request
 */
public open class NetworkConfig {

    public companion object {
    }
    /**
     * Define base domain
     *
     */
    public open val baseUrl: String
        get() = ""

    public open val baseUrlDefault: String
        get() = ""

    /**
     * Debug mode
     */
    public open val isDebug: Boolean
        get() = false

    public open val logger: TcpRequest?
        get() = null

    /**
     * Server listener
     */
    public open val serverListener: CoreServer.ErrorReportListener?
        get() = null

    public open val isEnabled: Boolean
        get() = true

    public open val isRetryEnabled: Boolean
        get() = true

    /**
     * The default is 30 * 1000 = 30000.
     */
    public open val connectTimeout: Int
        get() = 30 * 1000

    /**
     * 55 * 60 * 1000 = 3,300,000 ms, which is 55 minutes.
     */
    public open val timeoutMillis: Long
        get() = 55 * 60 * 1000L

    /**
     * 心跳时延
     */
    public open val heartbeatSeconds: Long
        get() = 30L

    public open val idKey: String
        get() = "ID"

    /**
     * A subclass overrides this when its servers listen on a port other than 20443.
     */
    public open val port: Int
        get() = 20443

    /**
     * 域名列表
     */
    public open val servers: List<ServerInfo>
        get() = ArrayList()

    /**
     * 应用类别
     * @see AppType
     */
    public open val appType: Int
        get() = AppType.APP_TYPE_NA.ordinal

    public open val commandFilters: List<CommandFilter>?
        get() = null

    public open val interceptors: List<Interceptor>?
        get() = null
}
