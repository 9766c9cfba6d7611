/*
 * Builds a runtime ParameterizedType meaning BaseDataResponse<dataClass>, so a reflection-based
 * parser can read the wrapper with a data type chosen at runtime; it has no owner type.
 */
package app.chat

import com.dalveren.foody.driver.im.business.network.bff.models.BaseDataResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ResponseDataType(private val dataClass: Class<*>) : ParameterizedType {

    override fun getActualTypeArguments(): Array<Type> {
        return arrayOf(dataClass)
    }

    override fun getRawType(): Type {
        return BaseDataResponse::class.java
    }

    override fun getOwnerType(): Type? {
        return null
    }
}
