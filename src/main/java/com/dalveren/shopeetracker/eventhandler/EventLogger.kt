/*
 * Routes tracking events into a per-type cache: each path checks that the type's strategy is
 * enabled and that the serialized data fits that type's single-event byte limit, adds it through
 * CacheManager, then calls EventDispatch for that type. The asynchronous entry points move work
 * onto the data executor, and the sync ones run on the calling thread. Type 2 actions whose JSON
 * says "v3" are reformatted by V3Formatter and stored as type 6, while builder models are stored
 * as Gson JSON under type 6 or realtime type 7. APMS bytes are Base64-encoded under type 5, and
 * performance batches are stored under type 3.
 */
package com.dalveren.shopeetracker.eventhandler

import android.text.TextUtils
import android.util.Base64
import app.metrics.PerformanceUserAction
import app.tracking.event.EventBuilder
import app.tracking.event.EventPayload
import realtime.AndroidEventBuilder
import app.tracking5.TrackingEvent2
import com.dalveren.monitor.network.model.ExceptionSubtypeEnum
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.model.UserAction
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import com.dalveren.shopeetracker.utils.GsonUtils
import com.dalveren.shopeetracker.utils.Logger
import runner.SafeRunner
import network.exception.ExceptionReporter
import exception.ExceptionSafeRunner

object EventLogger {
    /**
     * Logs the action on the data executor.
     */
    fun logAction(userAction: UserAction) {
        // Any exception in the work below is caught in syncLogAction, so nothing escapes onto the
        // data executor thread.
        ExecutorsManager.getDataService().execute {
            syncLogAction(userAction)
        }
    }

    /**
     * Logs the action on the calling thread, reporting failures of V3 events.
     */
    fun syncLogAction(userAction: UserAction) {
        try {
            logActionInternal(userAction)
        } catch (e: Exception) {
            // Failures for every other type are swallowed without being reported.
            if (userAction.type == 2) {
                ExceptionReporter.instance.report(e, ExceptionSubtypeEnum.DATA_TO_UBT)
            }
        }
    }

    /**
     * There is no try/catch here, so exceptions from the batch path reach the caller.
     */
    fun syncLogAction(userActions: List<PerformanceUserAction>) {
        logActionInternal(userActions)
    }

    /**
     * V3 events are converted through V3Formatter, other events are cached as they are
     *
     * @param userAction userAction
     */
    private fun logActionInternal(userAction: UserAction) {
        // A type with no strategy entry counts as disabled, so a type 2 action is stored only if
        // both the type 2 and type 6 strategies are enabled.
        if (!validateStrategy(userAction.type)) {
            return
        }

        val actionData = userAction.actionData
        if (TextUtils.isEmpty(actionData)) {
            Logger.debug(TAG, "userAction or action data null,will not log action")
            return
        }

        if (EventUtils.isV3Event(userAction)) {
            // v3 event, converted only when the type 6 strategy is enabled
            val strategy = EventTypeStrategyManager.getDic()[6]
            if (strategy != null && strategy.enable) {
                val jsonObject = GsonUtils.fromStringWithoutCatch(actionData)

                // Actions whose JSON has no "type" field or whose type is not "v3" are dropped
                // without a log line; exceptions thrown here reach syncLogAction, which reports
                // them because the type is 2.
                val typeNode = jsonObject.get("type") ?: return

                if ("v3" != typeNode.asString) {
                    return
                }
                val model: EventPayload = V3Formatter.handle(jsonObject)
                // The converted model is stored as type 6, so its size limit comes from the type 6
                // strategy rather than type 2.
                logUserBehaviorModelInternal(model)
            }

            return
        }

        // For other types, the raw actionData string is cached unchanged under the action's own
        // type.
        handleJSONStringAndType(userAction.type, actionData)
    }

    fun logUserBehaviorBuilder(builder: EventBuilder) {
        // Unlike logAction, exceptions here are handled by the wrapper, tagged DATA_TO_UBT.
        ExecutorsManager.getDataService().execute(ExceptionSafeRunner.wrap({
            val model: EventPayload = EventPayload(builder)
            logUserBehaviorModelInternal(model)
        }, ExceptionSubtypeEnum.DATA_TO_UBT))
    }

    internal fun logUserBehaviorModelInternal(model: EventPayload) {
        // A model with an empty operation is dropped before it is serialized.
        if (!validateModel(model.operation)) {
            return
        }

        try {
            val dataString = GsonUtils.toJson(model, false)
            handleJSONStringAndType(6, dataString)

            val dispatch = EventDispatch

            // These two calls run even when handleJSONStringAndType skipped an oversize event,
            // since it returns without throwing.
            dispatch.dispatchReadValidate(model)
            dispatch.validate(model)
        } catch (e: Exception) {
            ExceptionReporter.instance.report(e, ExceptionSubtypeEnum.UBT_TO_DATABASE)
        }
    }

    fun logRealtimeUserBehaviorBuilder(builder: AndroidEventBuilder) {
        // SafeRunner.wrap here takes no exception subtype, unlike the UBT path.
        ExecutorsManager.getDataService().execute(SafeRunner.wrap(Runnable {
            val model: TrackingEvent2 = TrackingEvent2(builder)
            logRealtimeUserBehaviorModelInternal(model)
        }))
    }

    internal fun logRealtimeUserBehaviorModelInternal(model: TrackingEvent2) {
        if (!validateModel(model.operation)) {
            return
        }

        // This path has no try/catch, so failures go to the SafeRunner wrapper in
        // logRealtimeUserBehaviorBuilder.
        val dataString = GsonUtils.toJson(model, false)
        handleJSONStringAndType(7, dataString)
    }

    fun syncLogAPMS(data: ByteArray): Boolean {
        // The size check uses the encoded text, which is about 4/3 of the raw size: 300 bytes
        // become 400 Base64 characters.
        val dateString = Base64.encodeToString(data, Base64.NO_WRAP)

        if (EventUtils.isOverSize(dateString, 5)) {
            Logger.warn("filter oversize 5" + data.size)
            return false
        }

        // No strategy enable check is made on this path, and the caller gets syncAdd's result.
        val add = CacheManager.syncAdd(5, dateString)
        EventDispatch.dispatchStrategy(5)
        return add
    }

    private fun validateModel(operation: String): Boolean {
        return if (operation.isEmpty()) {
            false
        } else true
    }

    private fun validateStrategy(type: Int): Boolean {
        val dic = EventTypeStrategyManager.getDic()

        val strategy = dic[type]
        return strategy != null && strategy.enable
    }

    private fun handleJSONStringAndType(type: Int, jsonString: String) {
        // Byte length, not character count, is compared against the limit.
        if (EventUtils.isOverSize(jsonString, type)) {
            val byteSize = jsonString.toByteArray().size
            // Type and size are joined with no separator: type 6 with 1200 bytes logs "filter
            // oversize 61200".
            Logger.warn("filter oversize $type$byteSize")
            return
        }

        CacheManager.add(type, jsonString)

        EventDispatch.dispatchStrategy(type)
    }

    /**
     * batch add performance events to the cache
     */
    private fun logActionInternal(userActions: List<PerformanceUserAction>) {
        // The whole batch is gated on the type 3 strategy, but each item's size is checked against
        // its own type's limit.
        if (!validateStrategy(3)) {
            return
        }

        if (userActions.isEmpty()) {
            Logger.debug(TAG, "userActions is empty log action")
            return
        }

        val datas: MutableList<String> = ArrayList<String>()

        for (action in userActions) {
            var actionData = action.actionData

            if (EventUtils.isOverSize(actionData, action.type)) {
                val byteSize = actionData.toByteArray().size
                Logger.warn("filter oversize " + action.type + byteSize)
                continue
            }
            datas.add(actionData)
        }

        // If 5 actions come in and 2 are oversize, 3 are cached and 3 is passed to
        // dispatchBatchPerformance.
        CacheManager.batchAdd(3, datas)
        EventDispatch.dispatchBatchPerformance(datas.size)
    }

    private const val TAG = "EventLogger"
}
