/*
 * Room DAO for the tasks table, querying by query ID, business ID, task version and status.
 */
package app.taskcondition.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.dalveren.foody.driver.conditiontask.internal.ConditionTaskServiceConfig
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo
import kotlinx.coroutines.flow.Flow

@Dao
interface TaskDao {

    /**
     * A task whose primary key already exists replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTask(task: TaskInfo)

    @Update
    suspend fun updateTask(task: TaskInfo)

    @Query("SELECT * FROM tasks WHERE queryID = :queryID")
    suspend fun getTasksByQueryId(queryID: String): List<TaskInfo>

    // 查找已经保存的、并且处于非最终状态的任务
    // taskBizID = :bizID 限定是同一个业务类型
    @Query("SELECT * FROM tasks WHERE taskBizID = :bizID AND taskVersion != :taskVersion AND (taskStatus = \"WAITING\" OR taskStatus = \"PROCESSING\")")
    suspend fun getPreUnFinishedTasksByBizID(
        bizID: String,
        taskVersion: String = ConditionTaskServiceConfig.uid
    ): List<TaskInfo>

    /**
     * The default taskVersion is read from ConditionTaskServiceConfig.uid at each call; the Flow
     * re-emits whenever Room sees the tasks table change, so new WAITING rows of the current
     * version reach collectors.
     */
    @Query("SELECT * FROM tasks WHERE taskVersion = :taskVersion AND taskStatus = \"WAITING\"")
    fun getCurrentNewAddedTasks(taskVersion: String = ConditionTaskServiceConfig.uid): Flow<List<TaskInfo>>

    /**
     * Removes every task row with the given query ID; an unknown ID deletes nothing.
     */
    @Query("DELETE FROM tasks  WHERE queryID = :queryId")
    suspend fun deleteByQueryId(queryId: String)

}
