/*
 * Wires up the core server connection at startup and turns network and login changes into tracking
 * events and React Native events. Network status and login state each feed their own LiveData.
 * These are merged into one CombineState stream, and repeats are dropped before
 * handleCombinedState sees them. CoreServerSettings supplies connection settings through getters
 * that read the global config on each access. run() attaches the status observers, initialises
 * CoreServer, adds a foreground listener and registers all processors, and it connects only at the
 * end.
 */
package com.dalveren.foody.driver.global.init.tasks

import androidx.databinding.Observable
import androidx.databinding.ObservableInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import app.config.holder.ConfigHolder
import appstate.ActivityTracker
import appstate.AppContextHolder
import com.dalveren.android.foody.kit.common.fastLazy
import com.dalveren.android.network.service.INetworkStatusService
import com.dalveren.android.react.service.IReactService
import com.dalveren.app.network.CoreServer
import com.dalveren.app.network.processors.notification.NotificationProcessor
import com.dalveren.foody.driver.ar.business.ActionGetContentProcessor
import com.dalveren.foody.driver.ar.business.ActionGetIDProcessor
import com.dalveren.foody.driver.coreserver.SLCAppealApprovedProcessor
import com.dalveren.foody.driver.coreserver.VNDriveQuotaUpdatedProcessor
import com.dalveren.foody.driver.coreserver.VNDriverChangeToActiveProcessor
import com.dalveren.foody.driver.coreserver.VNDriverChangeToCancelResignProcessor
import com.dalveren.foody.driver.coreserver.VNDriverChangeToSuspendProcessor
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.state.EnumLoginState
import com.dalveren.foody.driver.login.tob.notification.AccountBannedProcessor
import com.dalveren.foody.driver.login.tob.notification.AccountDeletedProcessor
import com.dalveren.foody.driver.login.tob.notification.ActionSystemMessageProcessor
import com.dalveren.foody.driver.login.tob.notification.CredentialChangedProcessor
import com.dalveren.foody.driver.login.tob.notification.MultipleLoginProcessor
import com.dalveren.foody.driver.login.tob.notification.PNNotificationProcessor
import com.dalveren.foody.driver.login.tob.processor.ClientStatsProcessor
import com.dalveren.foody.driver.login.tob.processor.ConnectedProcessor
import com.dalveren.foody.driver.login.tob.processor.TobLogoutProcessor
import com.dalveren.foody.driver.login.tob.processor.TobTokenLoginProcessor
import com.dalveren.foody.driver.push.PushProcessor
import com.dalveren.foody.driver.react.protocol.NetworkStatus
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.protocol.ServerInfo
import com.dalveren.protocol.action.AppType
import reporting.ErrorReporter as CrashReporter
import java.util.Locale
import com.dalveren.apm.base.gson.toJson
import app.logging2.logDebug
import app.logging2.logWarning
import app.login.callback.LoginStateCallback
import app.network.config.NetworkConfig
import app.network.config.ProcessorRegistry
import com.google.gson.JsonObject
import app.tcp.GetMinAppProcessor
import processor.PingProcessor
import processor.ReportProcessor
import push2.DefaultPushListener
import driver.config.DriverCoreServerConfig
import app.services.SpearServiceLoader
import app.startup.graph.BaseTask
import tcp.DefaultTcpRequest
import tcp.TcpRequest
import app.network.filter.Interceptor
import app.network.filter.CommandFilter

class CoreServerInitTask : BaseTask("CoreServerInitTask") {

    /**
     * This is a data class, so distinctUntilChanged compares states field by field. Either field
     * is null until its source has posted a value.
     */
    private data class CombineState(
        val networkState: NetworkStatus?,
        val loginState: EnumLoginState?
    )

    private val returnCodeKeys by fastLazy {
        listOf("errcode")
    }

    /**
     * Both LiveData are fed with postValue, so the callbacks may fire on any thread. If several
     * posts arrive before the main thread runs, only the last one is delivered.
     */
    private val networkStatusLiveData = MutableLiveData<NetworkStatus>()
    private val loginStateLiveData = MutableLiveData<EnumLoginState>()

    /**
     * Each time either source emits, block is recomputed from the current values of both sources.
     * For example, if network posts first, block(network, null) is emitted. When login arrives
     * later, block(network, login) is emitted.
     */
    private fun <T, K, R> LiveData<T>.combineWith(
        liveData: LiveData<K>,
        block: (T?, K?) -> R
    ): LiveData<R> {
        val result = MediatorLiveData<R>()
        result.addSource(this) {
            result.value = block(this.value, liveData.value)
        }
        result.addSource(liveData) {
            result.value = block(this.value, liveData.value)
        }
        return result
    }

    /**
     * If the sender is not an ObservableInt, the state is null. The callback logs it and returns
     * without posting.
     */
    private val networkChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            val networkState = (sender as? ObservableInt)?.get()
            TAG.logWarning { "NetworkStatus.onPropertyChanged: [$networkState]" }
            networkState ?: return
            networkStatusLiveData.postValue(NetworkStatus(networkState))
        }
    }

    private val loginStateObserver = object : LoginStateCallback {
        override fun onLoginStateChanged(state: EnumLoginState, msg: String) {
            TAG.logWarning { "LoginState.onPropertyChanged: [$state]" }
            loginStateLiveData.postValue(state)
        }

        override fun prepare() {}
        override fun release() {}
    }

    /**
     * This runs in the constructor, and observeForever must be called on the main thread. The
     * observer has no lifecycle owner, so it stays attached for as long as the LiveData lives.
     */
    init {
        val combineState = networkStatusLiveData
            .combineWith(loginStateLiveData) { networkState, loginState ->
                TAG.logWarning { "_combineState() >>> networkState[${networkState}] loginState[$loginState]" }
                CombineState(networkState, loginState)
            }
            .distinctUntilChanged()
        combineState.observeForever { state ->
            handleCombinedState(state)
        }
    }

    /**
     * Nothing happens until a network status exists, so login changes alone are ignored at first.
     * A status that is not fine is tracked. The status JSON is sent to React Native whether or not
     * it is fine, if the service is present.
     */
    private fun handleCombinedState(state: CombineState) {
        val networkState = state.networkState
        val loginState = state.loginState
        TAG.logWarning { "_combineState() >>> after distinct, networkState[${networkState}] loginState[$loginState]" }
        networkState ?: return
        if (!networkState.isFine) {
            trackConnectionIssue(networkState, loginState)
        }

        SpearServiceLoader.getService(IReactService::class.java)?.let {
            val networkStatusDataJsonString = networkState.toJson()
            it.emitEventToRN("networkStatusChangedEvent", networkStatusDataJsonString)
        }
    }

    // Reports a "log_tip" impression while the core server or the network is in a bad state
    private fun trackConnectionIssue(
        networkState: NetworkStatus,
        loginState: EnumLoginState?
    ) {
        // FAKE_LOGIN takes precedence and is reported as bad_core_server whatever the status is.
        // Otherwise only status 1 or 2 is reported, as bad_network. Other statuses that are not
        // fine produce no event.
        if (EnumLoginState.FAKE_LOGIN == loginState) {
            val listPayload = JsonObject().apply {
                addProperty("page_type", "home")
                addProperty("error_msg", "bad_core_server")
            }

            TrackerUtils.trackUserBehavior(
                "dynamics_page_type",
                "log_tip",
                operation = "impression",
                data = listPayload
            )
        } else if (2 == networkState.status
            || 1 == networkState.status
        ) {
            val listPayload = JsonObject().apply {
                addProperty("page_type", "home")
                addProperty("error_msg", "bad_network")
            }
            TrackerUtils.trackUserBehavior(
                "dynamics_page_type",
                "log_tip",
                operation = "impression",
                data = listPayload
            )
        }
    }

    /**
     * Every override is a getter, so values are read at each access rather than fixed when
     * CoreServer.init runs.
     */
    private class CoreServerSettings : NetworkConfig() {

        class ErrorReporter : CoreServer.ErrorListener {
            override fun onError(throwable: Throwable, extraMessage: String?) {
                // Each error goes both to the crash reporter and to the push listener's error log.
                CrashReporter.report(throwable, extraMessage)
                DefaultPushListener.logError(throwable, extraMessage)
            }
        }


        /**
         * Each read fetches the current core server config from ConfigHolder again.
         */
        private val config: DriverCoreServerConfig
            get() = ConfigHolder.appConfigManager.getAppGlobalConfig().coreServerConfig

        override val timeoutMillis: Long get() = config.autoReconnectTimeInternal
        override val appType: Int get() = AppType.APP_TYPE_SHOPEEFOOD_DRIVER.ordinal
        override val servers: List<ServerInfo> get() = config.servers
        override val baseUrlDefault: String
            get() = GlobalConfig.partnerApiHost
        override val serverListener: CoreServer.ErrorListener
            get() = ErrorReporter()
        override val logger: TcpRequest
            get() = DefaultTcpRequest()

        override val idKey: String
            get() = GlobalConfig.country.uppercase(Locale.getDefault())

        override val connectTimeout: Int
            get() {
                // A timeout of zero or less falls back to 30000 ms. For example, a value of 0
                // gives 30000 and a value of 5000 stays 5000.
                val timeOut = config.requestTimeOut.toInt()
                return if (timeOut <= 0) 30 * 1000 else timeOut
            }

        override val heartbeatSeconds: Long
            get() = config.tcpPingInternalInSeconds
        override val commandFilters: MutableList<CommandFilter>?
            get() = null

        override val baseUrl: String get() = "foody-driver-android-"
        override val isEnabled: Boolean get() = false
        override val isRetryEnabled: Boolean get() = config.isSslEnabled
        override val isDebug: Boolean get() = false
        override val interceptors: MutableList<Interceptor>? get() = null
    }

    override fun run() {
        // If the network status service is missing, no network value is ever posted, and
        // handleCombinedState returns early on every state.
        SpearServiceLoader.getService(INetworkStatusService::class.java)
            ?.networkStatus?.addOnPropertyChangedCallback(networkChangeObserver)
        LoginRepository.addObserver(loginStateObserver, true)

        // CoreServer is initialised before the foreground listener and the processors, which may
        // call connect or register with it.
        CoreServer.init(AppContextHolder.get(), CoreServerSettings())

        // Reconnect on the first foreground after the app went to the background
        ActivityTracker.addListener(object : ActivityTracker.ForegroundListener {
            override fun onForeground() {
                TAG.logDebug { "onForeground" }
                // The flag starts false, so the first foreground at launch does not reconnect,
                // because connect() below handles that. It is cleared after use, so repeated
                // foregrounds without a background connect only once.
                if (autoConnect4Mock) {
                    CoreServer.connect()
                    autoConnect4Mock = false
                }
            }

            override fun onBackground() {
                autoConnect4Mock = true
            }

            // It is set by onBackground and read only by onForeground of this listener object.
            private var autoConnect4Mock = false
        })

        // All three registration steps run before connect() is called.
        registerNotificationProcessors()
        registerTobProcessors()
        registerPushProcessors()

        // Connects only after every processor and the listener link are in place.
        CoreServer.connect()
    }

    /**
     * These processors are registered through registerAll. The TOB processors go through
     * registerMessage instead.
     */
    private fun registerNotificationProcessors() {
        val notificationProcessor = NotificationProcessor()
        ProcessorRegistry.registerAll(
            listOf(
                ConnectedProcessor(),

                ActionGetIDProcessor(),
                ActionGetContentProcessor(),

                GetMinAppProcessor(),
                notificationProcessor,
                ReportProcessor(),
                PingProcessor()
            )
        )
        // Links the notification processor to PushProcessor, which holds the handlers registered
        // in registerPushProcessors.
        notificationProcessor.listener = PushProcessor
    }


    /**
     * Registers every push handler on the PushProcessor object, which the notification processor
     * was linked to earlier in run().
     */
    private fun registerPushProcessors() {
        PushProcessor.apply {
            registerProcessor(AccountBannedProcessor())
            registerProcessor(AccountDeletedProcessor())
            registerProcessor(CredentialChangedProcessor())
            registerProcessor(MultipleLoginProcessor())
            registerProcessor(ActionSystemMessageProcessor())

            registerProcessor(VNDriverChangeToActiveProcessor())

            // quota
            registerProcessor(VNDriveQuotaUpdatedProcessor())

            registerProcessor(SLCAppealApprovedProcessor())

            registerProcessor(VNDriverChangeToSuspendProcessor())
            registerProcessor(VNDriverChangeToCancelResignProcessor())

            registerProcessor(PNNotificationProcessor())
        }
    }

    /**
     * The TOB processors are registered one by one with registerMessage rather than in a single
     * registerAll call.
     */
    private fun registerTobProcessors() {
        ProcessorRegistry.apply {
            registerMessage(ClientStatsProcessor())
            registerMessage(TobTokenLoginProcessor())
            registerMessage(TobLogoutProcessor())
        }
    }

    companion object {
        private const val TAG = "CoreServerInitTask"
    }
}
