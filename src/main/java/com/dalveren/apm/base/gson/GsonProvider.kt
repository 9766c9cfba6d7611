/*
 * Caches two shared Gson instances, a default one and a pretty-printing one, each created on first
 * request. A setter ending in IfAbsent only takes effect if it runs before the first def() or
 * prettyPrint() call, and skips its factory otherwise. setDef and setPrettyPrint always replace
 * the cached instance.
 */
package com.dalveren.apm.base.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonProvider {

    private var defaultGson: Gson? = null
    private var prettyPrintGson: Gson? = null

    @JvmStatic
    fun def(): Gson = defaultGson ?: Gson().apply { defaultGson = this }

    @JvmStatic
    fun prettyPrint(): Gson = prettyPrintGson ?: GsonBuilder().setPrettyPrinting().create().apply { prettyPrintGson = this }

    @JvmStatic
    fun setDefIfAbsent(gsonProvider: () -> Gson) {
        if (defaultGson == null) {
            defaultGson = gsonProvider()
        }
    }

    @JvmStatic
    fun setPrettyPrintIfAbsent(gsonProvider: () -> Gson) {
        if (prettyPrintGson == null) {
            prettyPrintGson = gsonProvider()
        }
    }

    @JvmStatic
    fun setDef(gson: Gson) {
        defaultGson = gson
    }

    @JvmStatic
    fun setPrettyPrint(gson: Gson) {
        prettyPrintGson = gson
    }

}
