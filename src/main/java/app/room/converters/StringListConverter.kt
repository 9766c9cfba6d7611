/*
 * Room type converters storing a list of strings as JSON text through Gsons.default, one method
 * for each direction.
 */
package app.room.converters

import androidx.room.TypeConverter
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.android.base.common.gson.safelyToJsonObject
import com.google.gson.reflect.TypeToken

open class StringListConverter {
    @TypeConverter
    fun toStringList(value: String?): List<String>? {
        // A TypeToken is needed because erasure would otherwise lose List's String element type.
        val listType = object : TypeToken<List<String>>() {}.type
        return Gsons.default.safelyFromJsonType<List<String>>(value, listType)
    }


    @TypeConverter
    fun fromStringList(list: List<String>?) = Gsons.default.safelyToJsonObject(list)?.toString()
}
