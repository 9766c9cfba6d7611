/*
 * Room type converter that stores a TaskType as its enum name and maps stored names back.
 */
package ixriza

import androidx.room.TypeConverter
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskType

class TaskTypeConverter {

    @TypeConverter
    fun fromDbValue(value: String): TaskType {
        // Only PERSIST and RUNTIME are matched; any other string is read as RUNTIME.
        return when (value) {

            TaskType.PERSIST.name -> TaskType.PERSIST
            TaskType.RUNTIME.name -> TaskType.RUNTIME
            else -> TaskType.RUNTIME
        }
    }

    @TypeConverter
    fun toDbValue(taskType: TaskType): String {
        return taskType.name
    }
}
