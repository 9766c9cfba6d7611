package analytics

import com.google.gson.JsonObject as JsonPayload
import log.postEvent
import app.info.PageEvent
import app.info.ReportEvent
import app.sdk.util.TrackUtil

/**
 * Each tracker puts scenario_id in a JSON payload and sends one PageEvent through TrackUtil;
 * report posts a ReportEvent instead.
 */
object PayAuthAnalytics {
    @JvmStatic
    fun trackAuthEnter(scenarioId: String, method: String) {
        val json = JsonPayload()
        json.putString("scenario_id", scenarioId)
        json.putString("method", method)
        val event = PageEvent.builder()
            .operation("action_shopeepay_auth_sdk_enter")
            .data(json)
            .build()
        TrackUtil.track(event)
    }

    @JvmStatic
    fun trackAuthExit(scenarioId: String, code: Int, method: String) {
        val json = JsonPayload()
        json.putString("scenario_id", scenarioId)
        json.putNumber("code", code)
        // The method argument is sent under the "message" key here, unlike trackAuthEnter.
        json.putString("message", method)
        val event = PageEvent.builder()
            .operation("action_shopeepay_auth_sdk_exit")
            .data(json)
            .build()
        TrackUtil.track(event)
    }

    @JvmStatic
    @JvmOverloads
    fun report(identify: String, code: Int, msg: String, bizCode: Int = 0, bizMsg: String = "", extra: Map<String, Any> = hashMapOf()) {
        postEvent(ReportEvent(code, msg, identify, bizCode = bizCode, bizMsg = bizMsg).putAllExtras(extra))
    }

    @JvmStatic
    fun trackBiometricsValidation(scenarioId: String) {
        val json = JsonPayload()
        json.putString("scenario_id", scenarioId)
        val event = PageEvent.builder()
                .operation("action_shopeepay_auth_sdk_biometrics_validation")
                .data(json)
                .build()
        TrackUtil.track(event)
    }

    @JvmStatic
    fun trackBiometricsResult(scenarioId: String, code: Int, message: String) {
        val json = JsonPayload()
        json.putString("scenario_id", scenarioId)
        json.putNumber("code", code)
        json.putString("message", message)
        val event = PageEvent.builder()
                .operation("action_shopeepay_auth_sdk_biometrics_validation_result")
                .data(json)
                .build()
        TrackUtil.track(event)
    }

    @JvmStatic
    fun trackPinView(scenarioId: String) {
        val json = JsonPayload()
        json.putString("scenario_id", scenarioId)
        val event = PageEvent.builder()
                .operation("view")
                .pageType("shopeepay_auth_sdk_pin_verification")
                .data(json)
                .build()
        TrackUtil.track(event)
    }

    @JvmStatic
    fun trackPinResult(scenarioId: String, code: Int, message: String) {
        val json = JsonPayload()
        json.putString("scenario_id", scenarioId)
        json.putNumber("code", code)
        json.putString("message", message)
        val event = PageEvent.builder()
                .operation("action_shopeepay_auth_sdk_pin_verification_result")
                .data(json)
                .build()
        TrackUtil.track(event)
    }
}
