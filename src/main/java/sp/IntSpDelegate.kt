/*
 * Int counterpart of the SharedPreferences delegate, which reads with getInt and the given
 * default.
 */
package sp

import android.content.SharedPreferences
import com.dalveren.android.base.storage.sp.SpDelegate

class IntSpDelegate(spName: String, key: String, defaultValue: Int) : SpDelegate<Int>(
    spName,
    key,
    defaultValue
) {
    override fun readValue(sp: SharedPreferences, name: String, defaultValue: Int): Int {
        return sp.getInt(name, defaultValue)
    }

    /**
     * apply() commits asynchronously, so a failed disk write is not reported here.
     */
    override fun writeValue(sp: SharedPreferences, name: String, value: Int) {
        sp.edit().putInt(name, value).apply()
    }
}
