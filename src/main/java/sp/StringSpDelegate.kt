/*
 * Internal String delegate over SharedPreferences for one key in the named file.
 */
package sp

import android.content.SharedPreferences
import com.dalveren.android.base.storage.sp.SpDelegate

internal class StringSpDelegate(spName: String, spKey: String, defaultValue: String) : SpDelegate<String>(
    spName,
    spKey,
    defaultValue
) {
    override fun readValue(sp: SharedPreferences, name: String, defaultValue: String): String {
        // getString is nullable, so a null result also falls back to the default.
        return sp.getString(name, defaultValue) ?: defaultValue
    }

    override fun writeValue(sp: SharedPreferences, name: String, value: String) {
        sp.edit().putString(name, value).apply()
    }
}
