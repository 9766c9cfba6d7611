/*
 * An abstract property delegate that routes each get and set of the delegated property to the
 * subclass's readValue or writeValue. It passes the preferences named spName, the fixed key and,
 * on reads, defaultValue.
 */
package com.dalveren.android.base.storage.sp

import android.content.SharedPreferences
import com.dalveren.android.foody.kit.common.LazyFactory
import prefs.MmkvPrefsCache
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class SpDelegate<T>(
    private val spName: String,
    private val key: String,
    private val defaultValue: T
) : ReadWriteProperty<Any?, T> {
    /**
     * The preferences come from MmkvPrefsCache.getPreferences(spName) through the LazyFactory
     * delegate, so every access on this delegate shares one instance.
     */
    private val prefs by LazyFactory.create { MmkvPrefsCache.getPreferences(spName) }
    /**
     * Subclasses implement the typed read. defaultValue is handed over unchanged for them to use.
     */
    protected abstract fun readValue(sp: SharedPreferences, key: String, defaultValue: T): T
    protected abstract fun writeValue(sp: SharedPreferences, key: String, value: T)
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return readValue(prefs, key, defaultValue)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        writeValue(prefs, key, value)
    }
}
