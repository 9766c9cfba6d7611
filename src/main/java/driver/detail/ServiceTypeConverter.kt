/*
 * Lets Room store a ServiceType in a single text column by writing it as JSON and reading it back
 * with the shared default Gson.
 */
package driver.detail

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.android.base.common.gson.safelyToJsonObject

open class ServiceTypeConverter {
    @TypeConverter
    fun deserialize(value: String?): ServiceType? {
        return Gsons.instance.default.safelyFromJsonType(value, ServiceTypeToken().type)
    }

    @TypeConverter
    fun serialize(serviceType: ServiceType?): String? {
        return Gsons.instance.default.safelyToJsonObject(serviceType)?.toString()
    }

    /**
     * Captures ServiceType as a reflective Type, which the generic-type parse call needs as its
     * target.
     */
    class ServiceTypeToken : TypeToken<ServiceType>()
}
