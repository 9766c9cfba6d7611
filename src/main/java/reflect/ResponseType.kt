/*
 * Describes the generic type Response<type> at runtime as a ParameterizedType with Response as its
 * raw type, one argument and no owner type.
 */
package reflect

import com.dalveren.foody.driver.user.model.ar.Response
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ResponseType(@JvmField val type: Class<Any>) : ParameterizedType {

    override fun getActualTypeArguments(): Array<Type> {
        return Array<Type>(1) {
            type
        }
    }

    override fun getOwnerType(): Type? {
        return null
    }

    override fun getRawType(): Type {
        return Response::class.java
    }

}
