/*
 * Binds one Boolean SharedPreferences entry to the generic SpDelegate and supplies its typed read
 * and write.
 */
package sp

import android.content.SharedPreferences
import com.dalveren.android.base.storage.sp.SpDelegate

class BooleanSpDelegate(spName: String, key: String, defaultValue: Boolean) :
    SpDelegate<Boolean>(
        spName,
        key,
        defaultValue
    ) {
    override fun readValue(sp: SharedPreferences, name: String, defaultValue: Boolean): Boolean =
        sp.getBoolean(name, defaultValue)

    /**
     * apply() updates memory at once and writes to disk asynchronously.
     */
    override fun writeValue(sp: SharedPreferences, name: String, value: Boolean) {
        sp.edit().putBoolean(name, value).apply()
    }
}
