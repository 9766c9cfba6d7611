package com.dalveren.luban.module.nativecrash.data

import com.google.gson.Gson
import app.event2.ReportPayload

class NativeCrashInfo(private val portalInfo: String) : ReportPayload {

    private fun isJsonStrValid(jsonInString: String): Boolean {
        return try {
            val gson = Gson()
            gson.fromJson(jsonInString, Object::class.java)
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun taskName(): String = "NATIVE_CRASH"

    override suspend fun mapToJsonData(): String = portalInfo

    /**
     * True only when portalInfo parses with Gson; a parse exception makes it false rather than
     * propagating.
     */
    override val isHTTPData: Boolean
        get() = isJsonStrValid(portalInfo)
}
