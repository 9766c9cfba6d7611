/*
 * Holds a SharedPreferences store, key, string default and Gson TypeToken together.
 */
package app.prefs

import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken

class PreferenceKey<T>(
    val preferences: SharedPreferences,
    val key: String,
    val defaultValue: String,
    val token: TypeToken<*>
)
