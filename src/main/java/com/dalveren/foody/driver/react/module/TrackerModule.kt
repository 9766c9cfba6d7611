/*
 * Forwards tracking events from JavaScript to native reporters. Check-in events and the
 * push-pop-shown event go to the action log reporters. track sends an error event to Boussole. The
 * report methods take no promise, so input that fails to parse is dropped and the caller is not
 * told.
 */
package com.dalveren.foody.driver.react.module

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.optStringOr
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.android.base.common.safelyToInt
import com.dalveren.foody.driver.tracker.actionlog.checkin.CheckInActionLogReporter
import com.dalveren.foody.driver.tracker.actionlog.push.PushActionLogReporter
import com.dalveren.foody.driver.tracker.boussole.Boussole
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.json.parseJsonElement
import app.logging2.LogManager
import app.dto.TrackRequest

/**
 * Exposed to JavaScript as "Tracker". Only track answers, through its log lines and through
 * the promise.
 */
@XReactModule("Tracker")
class TrackerModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    companion object {
        private const val TAG = "TrackerModule"
    }

    @ReactMethod
    fun reportCheckInClicked(parameter: String) {
        // A parameter that is not valid JSON ends the call without reporting anything.
        val extension = parameter.parseJsonElement() ?: return
        val pageType = extension.optStringOr("pageType")
        val tabType = extension.optStringOr("tabType")
        CheckInActionLogReporter.reportCheckInClicked(pageType, tabType)
    }

    @ReactMethod
    fun reportPushPopShown(parameter: String) {
        val extension = parameter.parseJsonElement() ?: return
        // pushSource arrives as a string and must convert to an integer: "3" reports source 3,
        // while a non-numeric value such as "abc" drops the whole event.
        val pushSource = extension.optStringOr("pushSource").safelyToInt() ?: return
        val seqId = extension.optStringOr("seqId")
        PushActionLogReporter.onPopShown(pushSource, seqId)
    }

    /**
     * These three methods take no arguments and pass straight through to CheckInActionLogReporter.
     */
    @ReactMethod
    fun reportCheckInFinished() {
        CheckInActionLogReporter.reportCheckInFinish()
    }

    @ReactMethod
    fun reportCheckInReqStart() {
        CheckInActionLogReporter.reportCheckInReqStart()
    }

    @ReactMethod
    fun reportCheckInReqEnd() {
        CheckInActionLogReporter.reportCheckInReqEnd()
    }

    @ReactMethod
    fun track(params: String, promise: Promise) {
        // On failure the promise is rejected, and on success it is resolved.
        val request = Gsons.gson.safelyFromJson(params, TrackRequest::class.java) ?: kotlin.run {
            // Params that do not match TrackRequest reach this branch and are logged with the raw
            // input.
            LogManager.logInfo(msgProvider = { "track failed because params is invalid. params = $params." }, tag = TAG)
            promise.reject("E_INVALID_PARAMS", "track failed because params is invalid.")
            return
        }
        // A request that parses but has no code is rejected with a different error code, so
        // JavaScript can tell the two failures apart.
        val code = request.code ?: kotlin.run {
            LogManager.logInfo(msgProvider = { "track failed because code is null. request=$request." }, tag = TAG)
            promise.reject("E_NULL_CODE", "track failed because code is null.")
            return
        }

        LogManager.logDebug(msgProvider = { "rn track. request = $request." }, tag = TAG)

        // Codes coming from React Native are reported with an offset of 80000000
        Boussole.error(
            code + 80000000,
            extra5 = request.errorCode?.toString()
        )
        // Resolves with null after reporting. For example, code 12 is sent as 80000012, and
        // errorCode goes in extra5 as a string, or null when absent.
        promise.resolve(null)
    }
}
