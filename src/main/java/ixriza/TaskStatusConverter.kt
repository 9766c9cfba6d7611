/*
 * Room type converter that stores a TaskStatus as its enum name and maps stored names back.
 */
package ixriza

import androidx.room.TypeConverter
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus

class TaskStatusConverter {

    @TypeConverter
    fun fromDbValue(value: String): TaskStatus {
        // The five known names map to their own status; any other stored string, for example
        // "RUNNING", is read as FAILED rather than throwing.
        return when (value) {

            TaskStatus.WAITING.name -> TaskStatus.WAITING
            TaskStatus.PROCESSING.name -> TaskStatus.PROCESSING
            TaskStatus.SUCCEED.name -> TaskStatus.SUCCEED
            TaskStatus.FAILED.name -> TaskStatus.FAILED
            TaskStatus.CANCELED.name -> TaskStatus.CANCELED
            else -> TaskStatus.FAILED
        }
    }

    @TypeConverter
    fun toDbValue(taskStatus: TaskStatus): String {
        return taskStatus.name
    }
}
