/*
 * Adapts an ARouter postcard to the app's IntentBuilder interface. Each put and flag method
 * forwards to the matching postcard call and returns this same wrapper, so calls chain. open,
 * build and startForResult end the chain by starting navigation. putJson flattens a Gson object
 * into string and boolean extras.
 */
package com.dalveren.android.router.impl

import android.app.Activity
import android.content.Context
import android.os.Parcelable

import java.util.ArrayList

import app.logging.IntentBuilder
import app.logging2.LogManager

import com.google.gson.JsonObject

/**
 * The wrapped ARouter postcard holds every extra and flag; this class adds no state of its own.
 */
class Postcard(val realPostcard: com.alibaba.android.arouter.facade.Postcard) : IntentBuilder {

    companion object {

    }

    // Primitive values are put by type; anything else is put as its JSON text.
    override fun putJson(jsonObject: JsonObject): IntentBuilder {
        for ((key, variableValue) in jsonObject.entrySet()) {
            // Objects, arrays and JSON null are not primitives, so takeIf gives null and the elvis
            // branch stores their JSON text. For example {"b":1} under key a is stored as the
            // string {"b":1}.
            variableValue.takeIf { it.isJsonPrimitive }?.let {
                try {
                    val entry = it.asJsonPrimitive
                    when {
                        entry.isBoolean -> putBoolean(key, entry.asBoolean)
                        entry.isString -> putString(key, entry.asString)
                        // Numbers are stored as string extras, not as int, long or double extras:
                        // 3 becomes "3", so the target has to parse them.
                        entry.isNumber -> putString(key, entry.asString)
                        else -> putString(key, entry.toString())
                    }
                } catch (e: Exception) {
                    // A primitive whose conversion or put throws is logged here, and the loop goes
                    // on to the next key.
                    LogManager.logInfo("Postcard") { e.message.toString() }
                }
            } ?: putString(key, variableValue.toString())
        }
        // Returns the wrapper itself, like the single put methods, so putJson can sit anywhere in
        // a chain.
        return this
    }

    override fun open(context: Context): Any? {
        // Passes the caller's context to navigation, while build below navigates with no context.
        return realPostcard.navigation(context)
    }

    override fun putString(key: String, value: String): IntentBuilder {
        // also runs the postcard call for its side effect and returns this wrapper, not the
        // ARouter postcard, so chained calls stay on IntentBuilder.
        return also { realPostcard.withString(key, value) }
    }

    override fun build(): Any? {
        return realPostcard.navigation()
    }

    override fun putStringList(key: String, value: ArrayList<String>): IntentBuilder {
        return also { realPostcard.withStringArrayList(key, value) }
    }

    override fun putBoolean(key: String, value: Boolean): IntentBuilder {
        return also { realPostcard.withBoolean(key, value) }
    }

    override fun startForResult(context: Activity, requestCode: Int) {
        // ARouter starts the target with this request code, so the result returns to the given
        // activity.
        realPostcard.navigation(context, requestCode)
    }

    override fun putLong(key: String, value: Long): IntentBuilder {
        return also { realPostcard.withLong(key, value) }
    }

    override fun putFloat(key: String, value: Float): IntentBuilder {
        return also { realPostcard.withFloat(key, value) }
    }

    override fun putParcelable(key: String, value: Parcelable): IntentBuilder {
        return also { realPostcard.withParcelable(key, value) }
    }

    override fun putShort(key: String, value: Short): IntentBuilder {
        return also { realPostcard.withShort(key, value) }
    }

    override fun putInt(key: String, value: Int): IntentBuilder {
        return also { realPostcard.withInt(key, value) }
    }

    override fun addFlags(flag: Int): IntentBuilder {
        return also { realPostcard.withFlags(flag) }
    }

    override fun putDouble(key: String, value: Double): IntentBuilder {
        return also { realPostcard.withDouble(key, value) }
    }
}
