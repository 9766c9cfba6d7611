/*
 * Room type converter that stores a Condition as its enum name and reads it back.
 */
package ixriza

import androidx.room.TypeConverter
import com.dalveren.foody.driver.conditiontask.internal.conditions.Condition

class ConditionConverter {

    @TypeConverter
    fun toDbValue(condition: Condition): String {
        return condition.name
    }

    @TypeConverter
    fun fromDbValue(value: String): Condition {
        // Any stored string that does not match NETWORK's name, including an empty one, still maps
        // to NETWORK.
        return when (value) {
            Condition.NETWORK.name -> Condition.NETWORK
            else -> Condition.NETWORK
        }
    }
}
