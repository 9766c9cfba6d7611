/*
 * Room type converters storing RichContent as a JSON string, reading it back through Gsons.default
 * with a TypeToken and writing it as a JSON object's text.
 */
package app.room.converters

import androidx.room.TypeConverter
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.android.base.common.gson.safelyToJsonObject
import com.dalveren.foody.driver.ar.response.RichContent
import com.google.gson.reflect.TypeToken

class RichContentConverter {
    @TypeConverter
    fun toRichContent(value: String?): RichContent? {
        // An anonymous TypeToken subclass captures RichContent as a runtime Type for Gson.
        val content = object : TypeToken<RichContent>() {}.type
        return Gsons.default.safelyFromJsonType(value, content)
    }

    @TypeConverter
    fun fromRichContent(type: RichContent?) =
        Gsons.default.safelyToJsonObject(type)?.toString()
}
