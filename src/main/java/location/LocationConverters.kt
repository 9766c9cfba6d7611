/*
 * Room type converters that store LocationState and List<OrderInfo> values as JSON text columns,
 * using the shared default Gson instance, with a read and a write function for each type.
 */
package location

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.foody.driver.location.business.model.OrderInfo

class LocationConverters {
    /**
     * These TypeToken subclasses capture the full generic type, so Gson can rebuild
     * List<OrderInfo> despite type erasure.
     */
    class ServiceTypeToken : TypeToken<LocationState>()
    class OrderInfoListToken : TypeToken<List<OrderInfo>>()

    @TypeConverter
    fun toServiceType(value: String?): LocationState? {
        val serviceType = ServiceTypeToken().type
        return Gsons.instance.getDefault().safelyFromJsonType(value, serviceType)
    }

    @TypeConverter
    fun fromServiceType(type: LocationState?): String? {
        // Gson writes a null value as the text "null", not as a SQL NULL.
        return Gsons.instance.getDefault().toJson(type)
    }

    @TypeConverter
    fun toOrderInfoList(value: String?): List<OrderInfo>? {
        val listType = OrderInfoListToken().type
        return Gsons.instance.getDefault().safelyFromJsonType(value, listType)
    }

    @TypeConverter
    fun fromOrderInfoList(type: List<OrderInfo>?): String? {
        return Gsons.instance.getDefault().toJson(type)
    }
}
