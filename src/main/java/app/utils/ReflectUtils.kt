/*
 * Reads field values by reflection, searching the class and then its superclasses for a field with
 * the given name.
 */
package app.utils

import android.util.Log
import java.lang.reflect.Field

object ReflectUtils {
    // Looks up public fields first, then declared ones, then walks up the superclasses.
    fun findField(sourceClass: Class<*>, name: String): Field? {
        var field: Field? = null
        try {
            // getField sees public fields, including inherited ones; getDeclaredField below sees
            // any access level, but only on this exact class.
            field = sourceClass.getField(name)
        } catch (ignored: NoSuchFieldException) {
        }
        if (field == null) {
            try {
                field = sourceClass.getDeclaredField(name)
            } catch (ignored: NoSuchFieldException) {
            }
        }
        if (field == null) {
            val superclass = sourceClass.superclass
            if (superclass != null) {
                // The recursion stops when the superclass is null, which happens after Object, and
                // the method then returns null.
                field = findField(superclass, name)
            }
        }
        return field
    }

    fun getFieldValue(o: Any, fieldName: String): Any? {
        val field = findField(o.javaClass, fieldName)
        if (field != null) {
            // Making the field accessible lets private and protected fields be read too.
            field.isAccessible = true
            try {
                return field[o]
            } catch (e: IllegalAccessException) {
                Log.e("ReflectUtils", "getFieldValue", e)
            }
        } else {
            Log.e("ReflectUtils", "Field is not exist")
        }
        // Null comes back both when the field is missing and when reading it fails, so a field
        // whose value is null cannot be told apart from these cases.
        return null
    }
}
