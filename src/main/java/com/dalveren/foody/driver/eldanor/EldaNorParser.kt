package com.dalveren.foody.driver.eldanor

import app.eldanor.EldaNor
import hijack.HijackRequest

/**
 * Reads an eldanor path in the router's form: "/rn/<module>?..." is a React Native module (platform 1, its
 * module name among the params), "/n/<path>?..." a native page (platform 2, activity path "/<path>").
 */
object EldaNorParser {

    /** Null for a blank string or a path of neither form. */
    fun parse(eldanor: String): EldaNor? {
        if (eldanor.isBlank()) return null
        val request = HijackRequest(eldanor)
        val params = LinkedHashMap<String, String>()
        for ((key, value) in request.params.entrySet()) params[key] = value.asString
        return when (request.type) {
            HijackRequest.TYPE_REACT_NATIVE -> {
                if (!params.containsKey("moduleName")) params["moduleName"] = request.moduleName
                EldaNor(1, "", params)
            }
            HijackRequest.TYPE_NATIVE -> EldaNor(2, "/" + request.eldaNor, params)
            else -> null
        }
    }
}
