/*
 * Declares a chainable builder: every put method and addFlags returns an IntentBuilder, so calls
 * can be strung together. Typed key/value extras, string lists, parcelables, a JSON object and
 * flags can all be added. build and open return Any?, and startForResult takes an Activity and a
 * request code.
 */
package app.logging

import android.app.Activity
import android.content.Context
import android.os.Parcelable
import com.google.gson.JsonObject

interface IntentBuilder {

    fun putString(key: String, value: String): IntentBuilder

    fun putInt(key: String, value: Int): IntentBuilder

    fun putLong(key: String, value: Long): IntentBuilder

    fun putFloat(key: String, value: Float): IntentBuilder

    fun putShort(key: String, value: Short): IntentBuilder

    fun putDouble(key: String, value: Double): IntentBuilder

    fun putBoolean(key: String, value: Boolean): IntentBuilder

    fun putJson(json: JsonObject): IntentBuilder

    fun putParcelable(key: String, value: Parcelable): IntentBuilder

    fun putStringList(key: String, values: java.util.ArrayList<String>): IntentBuilder

    fun addFlags(flag: Int): IntentBuilder

    fun build(): Any?

    fun open(context: Context): Any?

    fun startForResult(context: Activity, requestCode: Int)
}
