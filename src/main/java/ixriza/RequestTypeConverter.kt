/*
 * Room type converter that stores a RequestType as its enum name and maps stored names back.
 */
package ixriza

import androidx.room.TypeConverter
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.RequestType

class RequestTypeConverter {

    @TypeConverter
    fun fromDbValue(value: String): RequestType {
        // Exact name matches return GET, POST or WS; any other string, for example "PUT" or an
        // empty value, falls back to GET.
        return when (value) {

            RequestType.GET.name -> RequestType.GET
            RequestType.POST.name -> RequestType.POST
            RequestType.WS.name -> RequestType.WS
            else -> RequestType.GET
        }
    }

    @TypeConverter
    fun toDbValue(requestType: RequestType): String {
        return requestType.name
    }
}
