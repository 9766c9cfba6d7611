/*
 * Declares a configuration lookup interface keyed by an optional module name and a key, plus
 * module-wide snapshots and update listeners. Every default body ignores defVal and returns null,
 * 0, false or an empty map, and the listener methods do nothing, so an implementer must override
 * whatever it wants to serve.
 */
package com.dalveren.luban.provider

import androidx.annotation.Keep
import java.lang.reflect.Type
import com.google.gson.JsonArray as EventList
import com.google.gson.JsonObject

@Keep
interface CCMSProvider {
    @Keep
    fun <T : Any> getCustomizeConfig(module: String?, key: String, defVal: T?): T? = null

    /**
     * The default returns 0 even when defVal is nonzero.
     */
    @Keep
    fun getIntConfig(module: String?, key: String, defVal: Int): Int = 0

    @Keep
    fun getStringConfig(module: String?, key: String, defVal: String?): String? = null

    @Keep
    fun getBooleanConfig(module: String?, key: String, defVal: Boolean): Boolean = false

    @Keep
    fun getJsonConfig(module: String?, key: String, defVal: JsonObject?): JsonObject? = null

    /**
     * This overload takes its fallback as a String rather than a JsonObject.
     */
    @Keep
    fun getJsonConfig(module: String?, key: String, defVal: String?): JsonObject? = null

    @Keep
    fun getJsonArrayConfig(module: String?, key: String, defVal: String?): EventList? = null

    @Keep
    fun getTypeConfig(module: String?, key: String, type: Type, defVal: Any?): Any? = null

    /**
     * below are ccms config update listener related methods
     */

    @Keep
    fun getModuleConfigs(moduleName: String): Map<String, String> = mapOf()

    /**
     * Registration is a no-op by default, so onModuleUpdate is never called unless an implementer
     * overrides this.
     */
    @Keep
    fun addUpdateListener(moduleName: String, listener: ICcmsUpdateListener) {
    }

    @Keep
    fun removeUpdateListener(moduleName: String, listener: ICcmsUpdateListener) {
    }

    @Keep
    interface ICcmsUpdateListener {
        @Keep
        fun onModuleUpdate(moduleName: String, modifyNodeList: List<String>)
    }
}
