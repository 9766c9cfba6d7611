/*
 * Wraps a raw portal JSON string as a report payload that is sent back unchanged as JSON data.
 * isJavaCrash parses it to check the first event's type, and isHTTPData is true only when Gson
 * parses the string without throwing.
 */
package com.dalveren.luban.module.javacrash.data

import com.google.gson.Gson
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.portal.PortalInfo
import app.json2.JsonHelper2
import app.event2.ReportPayload

internal class JavaCrashInfo(portalInfo:String) : ReportPayload {

    private val portalInfo = portalInfo

    fun isJavaCrash() : Boolean{
        // A null at any step of this chain (no parsed object, no events, an empty event list)
        // leaves eventType null, which never equals the type name, so the result is false.
        val eventType = JsonHelper2.fromJson(portalInfo, PortalInfo::class.java)
            ?.events
            ?.firstOrNull()
            ?.eventType
        return PortalEventType.JAVA_CRASH.eventTypeName == eventType
    }

    override suspend fun mapToJsonData(): String {
        return this.portalInfo
    }

    private fun isJsonStrValid(jsonInString: String?): Boolean {
        return try {
            val gson = Gson()
            gson.fromJson(jsonInString, Any::class.java)
            true
        } catch (ex: Exception) {
            false
        }
    }

    override val isHTTPData: Boolean
        get() = isJsonStrValid(portalInfo)

    override fun taskName(): String {
        return "JAVA_CRASH"
    }


}
