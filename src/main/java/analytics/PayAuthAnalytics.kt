/*
 * Sends analytics for an authentication flow over two channels: tracking events with a JSON
 * payload go to TrackUtil.track, and failure reports are posted as ReportEvent. Each tracking
 * method builds a new JsonObject keyed by scenario_id and adds code and message when it records a
 * result. It then wraps the payload in a PageEvent with a fixed operation string. The three report
 * helpers all end in report, which fills in the default business code, message and extras.
 */
package analytics

import com.google.gson.JsonObject
import app.log5.postEvent
import app.tracking3.PageEvent
import app.info.ReportEvent
import app.sdk.util.TrackUtil

object AuthAnalytics {
    @JvmStatic
    fun trackAuthEnter(scenarioId: String, method: String) {
        val json = JsonObject()
        json.addProperty("scenario_id", scenarioId)
        json.addProperty("method", method)
        val event = PageEvent(operation = "action_shopeepay_auth_sdk_enter", data = json)
        TrackUtil.track(event)
    }

    @JvmStatic
    fun trackAuthExit(scenarioId: String, code: Int, method: String) {
        val json = JsonObject()
        json.addProperty("scenario_id", scenarioId)
        json.addProperty("code", code)
        json.addProperty("message", method)
        val event = PageEvent(operation = "action_shopeepay_auth_sdk_exit", data = json)
        TrackUtil.track(event)
    }

    @JvmStatic
    @JvmOverloads
    fun report(identify: String, code: Int, msg: String, bizCode: Int = 0, bizMsg: String = "", extra: Map<String, Any> = hashMapOf()) {
        ReportEvent(code, msg, identify, bizErrorCode = bizCode, bizErrorMsg = bizMsg).putAllExtras(extra).postEvent()
    }

    /** A report of a flow step's failure with the inner error (code and message) that caused it. */
    @JvmStatic
    fun reportWithBizCode(identify: String, code: Int, msg: String, bizCode: Int, bizMsg: String?) =
        report(identify, code, msg, bizCode, bizMsg ?: "")

    /** A report of a flow step's failure that has no inner error. */
    @JvmStatic
    fun reportSimple(identify: String, code: Int, msg: String) = report(identify, code, msg)

    @JvmStatic
    fun trackBiometricsValidation(scenarioId: String) {
        val json = JsonObject()
        json.addProperty("scenario_id", scenarioId)
        val event = PageEvent(operation = "action_shopeepay_auth_sdk_biometrics_validation", data = json)
        TrackUtil.track(event)
    }

    @JvmStatic
    fun trackBiometricsResult(scenarioId: String, code: Int, message: String) {
        val json = JsonObject()
        json.addProperty("scenario_id", scenarioId)
        json.addProperty("code", code)
        json.addProperty("message", message)
        val event = PageEvent(operation = "action_shopeepay_auth_sdk_biometrics_validation_result", data = json)
        TrackUtil.track(event)
    }

    @JvmStatic
    fun trackPinView(scenarioId: String) {
        val json = JsonObject()
        json.addProperty("scenario_id", scenarioId)
        // This is the only method that sends the generic "view" operation with a pageType; the
        // others identify the event by operation alone.
        val event = PageEvent(operation = "view", pageType = "shopeepay_auth_sdk_pin_verification", data = json)
        TrackUtil.track(event)
    }

    @JvmStatic
    fun trackPinResult(scenarioId: String, code: Int, message: String) {
        val json = JsonObject()
        json.addProperty("scenario_id", scenarioId)
        json.addProperty("code", code)
        json.addProperty("message", message)
        val event = PageEvent(operation = "action_shopeepay_auth_sdk_pin_verification_result", data = json)
        TrackUtil.track(event)
    }
}
