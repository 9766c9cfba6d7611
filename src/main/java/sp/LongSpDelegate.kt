/*
 * Long counterpart of the SharedPreferences delegate, where a missing key reads as the supplied
 * default.
 */
package sp

import android.content.SharedPreferences
import com.dalveren.android.base.storage.sp.SpDelegate

class LongSpDelegate(spName: String, key: String, defaultValue: Long) : SpDelegate<Long>(
    spName,
    key,
    defaultValue
) {
    override fun readValue(sp: SharedPreferences, name: String, defaultValue: Long): Long {
        return sp.getLong(name, defaultValue)
    }

    /**
     * Persists through apply(), which returns before the disk write completes.
     */
    override fun writeValue(sp: SharedPreferences, name: String, value: Long) {
        sp.edit().putLong(name, value).apply()
    }
}
