/*
 * Room type converter that stores a string-to-string HashMap as Gson JSON text and parses it back.
 */
package ixriza

import androidx.room.TypeConverter
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.google.gson.reflect.TypeToken

class HashMapConverter {

    /**
     * The subclass keeps the HashMap<String, String> type argument at runtime, so Gson gets the
     * full generic type.
     */
    class MapTypeToken : TypeToken<HashMap<String, String>>()

    @TypeConverter
    fun fromDbValue(value: String): HashMap<String, String>? {

        val type = MapTypeToken().type
        return Gsons.instance.default.safelyFromJsonType(value, type)
    }

    @TypeConverter
    fun toDbValue(list: HashMap<String, String>?): String {
        // A null map is stored as an empty string rather than as JSON.
        return list?.let { Gsons.instance.default.toJson(it) } ?: ""
    }
}
