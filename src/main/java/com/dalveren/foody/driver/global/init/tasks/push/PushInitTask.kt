/*
 * Sets up the driver app's push channel at startup. When the push message service can be found, it
 * is initialized, bound, given a message filter and handed the shared PushProcessor dispatcher as
 * its message listener, along with listeners that log, report and track connection errors and
 * state changes. Numeric channel ids are then mapped to handler objects on that dispatcher. Login
 * callbacks make logout disconnect the push channel and token updates reconnect it. Debug builds
 * also register a broadcast receiver.
 */
package com.dalveren.foody.driver.global.init.tasks.push

import android.content.Context
import android.content.IntentFilter
import com.dalveren.android.foody.kit.common.unsafeLazy
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.init.tasks.logger.AppLogCollectProcessor
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.order.push.BookingUpdateProcessor
import com.dalveren.foody.driver.order.push.OrderChangeUpdateProcessor
import com.dalveren.foody.driver.order.push.OrderGroupUpdateProcessor
import com.dalveren.foody.driver.order.push.OrderUpdateProcessor
import com.dalveren.foody.driver.order.push.assign.VnOrderAssignProcessor
import com.dalveren.foody.driver.order.push.assign.VnSingleAssignProcessor
import com.dalveren.foody.driver.order.push.cancel.AutoAcceptOrderWithdrawProcessor
import com.dalveren.foody.driver.order.push.cancel.OrderCancelProcessor
import com.dalveren.foody.driver.order.push.complete.OrderCompleteProcessor
import com.dalveren.foody.driver.order.push.edit.OrderEditProcessor
import com.dalveren.foody.driver.order.push.hub.HubSlotSummaryProcessor
import com.dalveren.foody.driver.order.push.new_.FoodSingleAssignmentPushProcessor
import com.dalveren.foody.driver.order.push.new_.MultiAssignmentPushProcessor
import com.dalveren.foody.driver.order.push.new_.SPXSingleAssignmentPushProcessor
import com.dalveren.foody.driver.order.push.pickup.OrderPickupUpdateProcessor
import com.dalveren.foody.driver.order.push.ready.OrderReadyProcessor
import com.dalveren.foody.driver.push.GeneralWssPushProcessor
import com.dalveren.foody.driver.push.PushProcessor
import com.dalveren.foody.driver.push.state.WssChannelEvent
import com.dalveren.foody.driver.selfregistration.push.ApplicantStatusProcessor
import com.dalveren.foody.driver.selfregistration.push.KycRequestProcessor
import com.dalveren.foody.driver.test.push.PushDebugReceiver
import com.dalveren.foody.driver.tracker.boussole.Boussole
import com.dalveren.foody.driver.user.push.AccountStatusChangedProcessor
import com.dalveren.foody.driver.user.push.RestrictionStatusChangedProcessor
import com.dalveren.foody.driver.wallet.WalletPushProcessor
import com.dalveren.foody.push.core.IPushConnectErrorListener
import com.dalveren.foody.push.core.IPushConnectionStateListener
import com.dalveren.foody.push.service.IPushMessageService
import app.logging2.LogManager
import app.services.SpearServiceLoader
import app.login.callback.BaseCallback
import app.login.callback.TokenListener
import app.push.state.ConnectEventNotifier
import app.push.state.RetryEventNotifier
import app.push.state.StateListenerGroup
import appstate.AppContextHolder as AppUtils
import push2.DefaultPushListener
import push.dns.DnsConfigPushProcessor
import push.handler.EventNotifyPushProcessor
import push.handler.ExpiredPushProcessor
import push.handler.GatheringPushProcessor
import driver.transaction.TransactionActionRoute
import app.startup.graph.BaseTask

class PushInitTask : BaseTask("PushInitTask") {
    /**
     * Only 2 and 3 have their own names, so every other code, such as 0 or an unknown future
     * state, is reported as "disconnect".
     */
    private fun Int.toStateName(): String {
        return when (this) {
            2 -> "connecting"
            3 -> "connected"
            else -> "disconnect"
        }
    }

    /**
     * Built on first access, which happens when run adds the listener group. Any channel event
     * other than CONNECT_SUCCESS is counted and tracked as a failed connect.
     */
    private val connectCountNotifier by unsafeLazy {
        ConnectEventNotifier { state ->
            var msg = if (state == WssChannelEvent.CONNECT_SUCCESS) {
                "driver push connect finish by success"
            } else {
                "driver push connect finish by failed"
            }
            LogManager.logWarning("Push#PushInitTask") { "[connect] $msg" }
            // The tracked message is the same success or failure text as the log line, so the two
            // can be matched.
            Boussole.track(80400002, message = msg)
        }
    }
    /**
     * Built eagerly with the task. On each retry event it tracks a bare event id with no message,
     * unlike the connect notifier.
     */
    private val reconnectNotifier = RetryEventNotifier {
        Boussole.track(80400003)
    }

    /**
     * Maps channel ids to handlers on the same PushProcessor that run registers as the service's
     * message listener, so a push for an id not listed here has no handler from this task. Some
     * handlers are shared objects registered under two ids, while others are new instances created
     * once per registration.
     */
    private fun registerProcessors() {
        PushProcessor.apply {
            //app log 收集
            registerChannelProcessor(3, AppLogCollectProcessor())

            // 订单相关
            OrderCancelProcessor.let {
                registerChannelProcessor(18, it)
                registerChannelProcessor(10, it)
            }
            registerChannelProcessor(13, OrderCompleteProcessor())
            registerChannelProcessor(7, OrderReadyProcessor())
            registerChannelProcessor(8, OrderEditProcessor())

            // 用户相关
            registerChannelProcessor(5, AccountStatusChangedProcessor)

            // 司机钱包变化
            registerChannelProcessor(6, WalletPushProcessor())

            // 外卖单订单指派
            FoodSingleAssignmentPushProcessor.let {
                registerChannelProcessor(1, it)
                registerChannelProcessor(9, it)
            }

            // 批量订单指派
            MultiAssignmentPushProcessor.let {
                registerChannelProcessor(14, it)
                registerChannelProcessor(15, it)
            }

            // SPX订单指派
            SPXSingleAssignmentPushProcessor.let {
                registerChannelProcessor(11, it)
                registerChannelProcessor(12, it)
            }

            // 批量订单指派
            MultiAssignmentPushProcessor.let {
                registerChannelProcessor(21, it)
                registerChannelProcessor(20, it)
            }

            // KYC相关
            registerChannelProcessor(16, ApplicantStatusProcessor())
            registerChannelProcessor(17, KycRequestProcessor())

            // SLBan, slb变化的push
            registerChannelProcessor(22, RestrictionStatusChangedProcessor())



            // vn-order-assign-notification
            registerChannelProcessor(106, VnOrderAssignProcessor)
            registerChannelProcessor(107, VnSingleAssignProcessor)

            // SPX 自定义批量订单指派
            registerChannelProcessor(108, BookingUpdateProcessor)

            // 单量订单状态变更通知
            registerChannelProcessor(113, OrderUpdateProcessor)

            // 批量订单状态变更通知
            registerChannelProcessor(114, OrderGroupUpdateProcessor)

            // 订单状态变更通知
            registerChannelProcessor(101, OrderPickupUpdateProcessor)

            // 订单状态变更通知
            registerChannelProcessor(103, OrderChangeUpdateProcessor)

            // 通用消息通知
            registerChannelProcessor(105, EventNotifyPushProcessor)

            // 通用消息通知 过期单提示
            registerChannelProcessor(109, ExpiredPushProcessor)

            // 自动接单订单撤回
            registerChannelProcessor(110, AutoAcceptOrderWithdrawProcessor)

            // SPE 集单消息
            registerChannelProcessor(115, GatheringPushProcessor)

            // dns配置更新
            registerChannelProcessor(112, DnsConfigPushProcessor)

            // transaction
            registerChannelProcessor(116, TransactionActionRoute)


            // General WSS Push
            registerChannelProcessor(120, GeneralWssPushProcessor)

            // hourly-slot update
            registerChannelProcessor(19, HubSlotSummaryProcessor)

        }
    }

    /**
     * If the service lookup returns null, the whole connection setup is skipped. Processor
     * registration, the login observers and the debug receiver still run below.
     */
    override fun run() {
        SpearServiceLoader.getService(IPushMessageService::class.java)?.let {
            // The application context is used here instead of the raw holder context.
            val context: Context = AppUtils.getContext().applicationContext

            // init comes before bindService, and the filter is set before the message listener is
            // added, so messages reach PushProcessor only after filtering is in place.
            it.init(context)
            it.bindService()
            it.setPushMessageFilter(PushMessageDatabaseFilter())
            it.addPushMessageListener(PushProcessor)

            it.addPushConnectErrorListener(object : IPushConnectErrorListener {
                override fun onPushConnectError(errorCode: Int?, errorMsg: String?) {
                    // Every error is reported to the badge first, whatever the code, before it is
                    // logged or tracked.
                    DefaultPushListener.reportBadge(errorCode, errorMsg)
                    when (errorCode) {
                        // 412 is logged at warning level as an expired access token, and no other
                        // action is taken here. The tracking check below still applies, so 412 is
                        // tracked as "412".
                        412 -> LogManager.logWarning("Push#PushInitTask") {
                            "[onPushConnectError] push access_token is expired, do nothing"
                        }
                        else -> LogManager.logVerbose("Push#PushInitTask") {
                            "[onPushConnectError] errorCode=$errorCode errorMsg:$errorMsg"
                        }
                    }
                    // Tracks only real errors. For example, (0, "") and (null, null) are skipped,
                    // (null, "timeout") is tracked as "unknown", and (500, null) is tracked as
                    // "500".
                    if ((errorCode != null && errorCode != 0) || (errorMsg != null && errorMsg.isNotBlank())) {
                        Boussole.track(80400001, message = errorCode?.toString() ?: "unknown")
                    }
                }
            })
            it.addPushConnectionStateListener(object : IPushConnectionStateListener {
                override fun onPushConnectionStateChanged(state: Int) {
                    // The state is converted once, so the log and the reported state use the same
                    // name.
                    state.toStateName().let { channelStateStr ->
                        LogManager.logWarning("Push#PushInitTask") { "[stateChanged] $channelStateStr" }
                        DefaultPushListener.reportState(channelStateStr)
                        // On reaching state 3 (connected), the outer service is asked to sync with
                        // the arguments 0 and 50. The connect event is then tracked. Other states
                        // are only logged and reported.
                        if (state == 3) {
                            it.sync(0, 50)
                            Boussole.track(80400000)
                        }
                    }
                }
            })
            // Both notifiers are wrapped as one additional state listener, alongside the logging
            // listener above.
            it.addPushConnectionStateListener(StateListenerGroup(listOf(connectCountNotifier, reconnectNotifier)))
        }

        // This runs even when the service was not found, because PushProcessor is a standalone
        // object.
        registerProcessors()

        LoginRepository.apply {
            // prepare is logged as the logout hook. It looks up the service again and calls
            // disconnect, which does nothing when the lookup returns null. release is
            // intentionally empty.
            addObserver(object : BaseCallback {
                override fun prepare() {
                    LogManager.logWarning("Push#PushInitTask") { "[onLogout] online push disconnect" }
                    SpearServiceLoader.getService(IPushMessageService::class.java)?.disconnect()
                }

                override fun release() {

                }
            }, false)
            addDataObserver(object : TokenListener {

                // The token and user id are not used. Any update simply reconnects the service to
                // the socket URL currently held in GlobalConfig.
                override fun onTokenUpdated(tobToken: String?, userId: Long) {
                    LogManager.logWarning("Push#PushInitTask") { "[onToBTokenAndUserIdUpdate] online push reconnect" }
                    SpearServiceLoader.getService(IPushMessageService::class.java)?.reconnect(GlobalConfig.cometSocketUrl)
                }

                // Client id changes do not affect the push connection.
                override fun onClientIdChanged(clientId: String?) {

                }
            }, false)
        }

        // In debug builds only, a receiver is registered on the application context for the
        // "com.dalveren.foody.push" action, so pushes can be injected by broadcast.
        if (AppUtils.isDebug) {
            LogManager.logDebug("Push#PushInitTask") { "[init] register PushDebugReceiver" }
            val intentFilter = IntentFilter("com.dalveren.foody.push")
            AppUtils.getContext().applicationContext.registerReceiver(PushDebugReceiver, intentFilter)
        }
    }

    companion object
}
