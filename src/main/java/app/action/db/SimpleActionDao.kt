/*
 * Room access to simple action rows: single or batch insert where a conflicting row is replaced,
 * and a lookup of every row for one action id.
 */
package app.action.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.action.data.SimpleActionEntity

@Dao
interface SimpleActionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(dataList: List<SimpleActionEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAction(data: SimpleActionEntity)

    /**
     * Room returns an empty list, not null, when no row has that action id.
     */
    @Query("SELECT * FROM simple_action WHERE action_id=:actionId")
    suspend fun getByActionId(actionId: Long): List<SimpleActionEntity>
}
