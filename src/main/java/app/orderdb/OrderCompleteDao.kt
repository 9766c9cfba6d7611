/*
 * Room DAO for spx_order_complete: both inserts replace a row whose primary key already exists,
 * and the query returns rows of one status created strictly after a cutoff time.
 */
package app.orderdb

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
public interface OrderCompleteDao {
    // 插入或更新一条完单
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(info: OrderCompleteItem)

    // 插入或更新多条完单
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(infoList: List<OrderCompleteItem>)

    // 查询在[expireTime]之后创建的特定状态(status)的完单
    @Query("SELECT * FROM spx_order_complete WHERE create_time>:expireTime AND status=:status")
    fun queryByStatusAfter(status: Int, expireTime: Long): List<OrderCompleteItem>
}
