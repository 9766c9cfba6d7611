package com.dalveren.app.network

import com.dalveren.protocol.ServerInfo
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.network.config.ErrorReporter
import app.network.config.NetworkConfig
import app.network.config.ProcessorRegistry
import app.network.request.RequestPacket
import app.server.ServerSelector
import app.tcp.ProcessorBus
import com.dalveren.app.network.processors.extended.RequestProcessorHelper
import com.dalveren.app.network.tcp.ClientPacketReader
import com.dalveren.app.util.log.CoreServerLogger
import com.garena.tcpcore.exception.TCPError
import com.google.gson.Gson
import com.squareup.wire.ProtoAdapter
import frame.CommandFrame
import heartbeat.HeartbeatScheduler
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import tcp.PageMonitorConfig
import tcp.TcpRequest
import transport.OutgoingRequest

/**
 * The app's long-lived TCP link to the core server: connects to the server chosen from the
 * settings (NetworkConfig), writes requests as RequestPacket frames, reads the server's packets with
 * ClientPacketReader and hands each to the processor registered for its command (ProcessorRegistry);
 * a request with no reply within the connect timeout fails with TCPError.TIMEOUT.
 */
object CoreServer {

    interface Listener {
        fun onConnected()

        fun onDisconnected()
    }

    interface ErrorReportListener {
        fun report(throwable: Throwable, extraMessage: String?)
    }

    interface ErrorListener : ErrorReportListener {
        fun onError(throwable: Throwable, extraMessage: String?)

        override fun report(throwable: Throwable, extraMessage: String?) = onError(throwable, extraMessage)
    }

    /** Decodes the core server's Wire messages by their class. */
    object WireParser {
        fun <T> parseFrom(bytes: ByteArray?, offset: Int, count: Int, type: Class<T>): T {
            return ProtoAdapter.get(type).decode((bytes ?: ByteArray(0)).copyOfRange(offset, offset + count))
        }

        fun <T> parseFrom(bytes: ByteArray?, type: Class<T>): T = parseFrom(bytes, 0, bytes?.size ?: 0, type)
    }

    /** What the link's packets need of the settings. */
    class Settings(private val config: NetworkConfig) {
        fun isLogEnabled(): Boolean = config.isEnabled || config.isDebug

        fun appType(): Int = config.appType

        fun countryCode(): String = config.idKey

        fun getCountry(): String = config.idKey
    }

    /** The connection in use, for callers that write on it directly. */
    class Connection internal constructor(internal val socket: Socket) {
        private val output: OutputStream = socket.getOutputStream()

        fun isConnected(): Boolean = socket.isConnected && !socket.isClosed

        @Synchronized
        fun write(bytes: ByteArray) {
            output.write(bytes)
            output.flush()
        }

        /** The link's heartbeat: a ping request (command 236, empty body) that the server answers in kind. */
        fun sendHeartbeat() {
            runCatching { write(RequestPacket(CommandFrame(HEARTBEAT_COMMAND, ByteArray(0))).toByteArray()) }
                .onFailure { CoreServerLogger.logError(it) }
        }
    }

    class ConnectionManager internal constructor() {
        fun getActiveConnection(): Connection? = connection?.takeIf { it.isConnected() }
    }

    @JvmField
    val instance: CoreServer = this

    private const val HEARTBEAT_COMMAND = 236

    val wire: WireParser
        get() = WireParser

    private val gson = Gson()
    private val listeners = CopyOnWriteArrayList<Listener>()
    private val connectionManager = ConnectionManager()
    private val ioExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "core-server").apply { isDaemon = true }
    }

    private var config: NetworkConfig = NetworkConfig()
    private var selector: ServerSelector? = null
    private var selectorServers: List<ServerInfo>? = null

    @Volatile
    private var connection: Connection? = null

    fun objectFactory(): WireParser = WireParser

    fun getJsonHelper(): Gson = gson

    fun getConnectionManager(): ConnectionManager = connectionManager

    /** The link's own thread, on which its timers (request time-outs, heartbeats) run. */
    fun getScheduler(): ScheduledExecutorService = ioExecutor

    fun settings(): Settings = Settings(config)

    fun getConfig(): Settings = settings()

    fun init(context: Context, config: NetworkConfig) {
        this.config = config
        // the servers are picked from this config on the next connect
        selector = null
        CoreServerLogger.setEnabled(settings().isLogEnabled())
        ErrorReporter.delegate = config.serverListener
        CoreServerReconnectManager.setConfigProvider(config)
    }

    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun isConnected(): Boolean = connection?.isConnected() == true

    /** A request id: the settings' prefix and a random part. */
    fun nextRequestId(): String = config.baseUrl + UUID.randomUUID().toString()

    /**
     * Connects unless connected. On the main thread it only starts connecting and returns false;
     * elsewhere it waits and returns whether the link is up.
     */
    fun connect(): Boolean {
        val task = ioExecutor.submit<Boolean> { doConnect() }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return false
        }
        return runCatching { task.get() }.getOrDefault(false)
    }

    fun ensureConnected() {
        if (!isConnected()) connect()
    }

    fun reconnect() {
        disconnect()
        connect()
    }

    fun disconnect() {
        val current = connection ?: return
        connection = null
        HeartbeatScheduler.cancelScheduled()
        runCatching { current.socket.close() }
        listeners.forEach { it.onDisconnected() }
    }

    /** Writes [request] on the link; false when the link is down. */
    fun send(request: TcpRequest): Boolean {
        val active = connectionManager.getActiveConnection()
        if (active == null) {
            failRequest(request.requestId(), 0, TCPError.NOT_CONNECTED)
            return false
        }
        return try {
            val packet = request.toPacket()
            config.logger?.log("send ${packet.commandSummary()}")
            CoreServerLogger.logTCPRequest(request)
            active.write(intercept(packet).toByteArray())
            tcp.handler.RequestTracker.getInstance().onRequest(request.requestId())
            val command = packet.packet.command
            ioExecutor.schedule({
                if (tcp.handler.RequestTracker.getInstance().isPending(request.requestId())) {
                    tcp.handler.RequestTracker.getInstance().onResponse(request.requestId())
                    failRequest(request.requestId(), command, TCPError.TIMEOUT)
                }
            }, config.connectTimeout.toLong(), TimeUnit.MILLISECONDS)
            true
        } catch (e: Exception) {
            ErrorReporter.reportException(e, "send failed")
            failRequest(request.requestId(), 0, TCPError.NOT_CONNECTED)
            onConnectionLost(active)
            false
        }
    }

    private fun intercept(packet: OutgoingRequest): OutgoingRequest {
        return config.interceptors.orEmpty().fold(packet) { p, interceptor -> interceptor.intercept(p) }
    }

    private fun failRequest(requestId: String, command: Int, error: TCPError) {
        RequestProcessorHelper.failWithTcpError(requestId, error)
        ProcessorRegistry.getProcessor(command)?.onRequestError(requestId, error)
    }

    private fun doConnect(): Boolean {
        if (isConnected()) return true
        // a remote config that came after the last choice (the start connects before it) brings its servers
        val servers = config.servers
        val selector = selector?.takeIf { selectorServers == servers }
            ?: ServerSelector(config.baseUrlDefault, config.idKey, servers).also { this.selector = it; selectorServers = servers }
        selector.selectServer()
        val address = selector.currentUrl
        val host = address.substringBeforeLast(':')
        val port = address.substringAfterLast(':', "").toIntOrNull() ?: config.port
        return try {
            val socket = Socket()
            socket.connect(InetSocketAddress(host, port), config.connectTimeout)
            // CoreServerInitTask hands the remote config's is_ssl_enabled in as isRetryEnabled
            val linkSocket = if (config.isRetryEnabled) {
                ((SSLSocketFactory.getDefault() as SSLSocketFactory).createSocket(socket, host, port, true) as SSLSocket)
                    .also { verifyHost(it, host) }
            } else {
                socket
            }
            val active = Connection(linkSocket)
            connection = active
            startReading(active)
            listeners.forEach { it.onConnected() }
            HeartbeatScheduler.intervalSeconds = config.heartbeatSeconds
            HeartbeatScheduler.scheduleNext()
            Handler(Looper.getMainLooper()).post { CoreServerReconnectManager.scheduleReconnectJob() }
            true
        } catch (e: Exception) {
            CoreServerLogger.logError(e)
            ErrorReporter.reportException(e, "connect to $address failed")
            false
        }
    }

    private fun verifyHost(sslSocket: SSLSocket, host: String) {
        sslSocket.startHandshake()
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.session)) {
            sslSocket.close()
            throw SSLPeerUnverifiedException("certificate does not match $host")
        }
    }

    private fun startReading(active: Connection) {
        val reader = ClientPacketReader()
        reader.setInputStream(active.socket.getInputStream())
        Thread({
            try {
                while (connection === active) {
                    val packet = reader.readPacket() as? RequestPacket ?: continue
                    dispatch(packet)
                }
            } catch (e: Exception) {
                CoreServerLogger.logError(e)
            }
            onConnectionLost(active)
        }, "core-server-reader").apply { isDaemon = true }.start()
    }

    private fun dispatch(packet: RequestPacket) {
        val command = packet.packet.command
        if (config.commandFilters?.all { it.accept(command) } == false) return
        packet.requestId?.let { tcp.handler.RequestTracker.getInstance().onResponse(it) }
        config.logger?.log("receive ${packet.commandSummary()}")
        CoreServerLogger.logTCPResponse(PageMonitorConfig(packet, TCPError.NONE))
        if (!ProcessorBus.get().dispatch(command, packet.packet.data)) {
            CoreServerLogger.logVerbose("no processor for command $command")
        }
    }

    private fun onConnectionLost(active: Connection) {
        if (connection === active) {
            disconnect()
        }
    }
}
