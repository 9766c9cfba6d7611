/*
 * Room type converters storing OrderIds as a JSON string through the shared Gsons.default
 * instance, one method per direction.
 */
package app.room.converters

import androidx.room.TypeConverter
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.android.base.common.gson.safelyToJsonObject
import app.order.OrderIds
import com.google.gson.reflect.TypeToken

open class IdInfoConverter {
    @TypeConverter
    fun toIdInfo(value: String?): OrderIds? {
        // The anonymous TypeToken subclass keeps the OrderIds type at runtime for Gson.
        val idInfo = object : TypeToken<OrderIds>() {}.type
        return Gsons.default.safelyFromJsonType<OrderIds>(value, idInfo)
    }

    @TypeConverter
    fun fromIdInfo(type: OrderIds?) = Gsons.default.safelyToJsonObject(type)?.toString()

}
