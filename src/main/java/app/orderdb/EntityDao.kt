/*
 * Generic Room DAO shared by the order tables: inserts replace rows that have the same primary
 * key, while updateStatus and getByStatus have no query here and get theirs from subinterfaces
 * such as OrderAssignDao.
 */
package app.orderdb

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy

@Dao
interface EntityDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(orderInfo: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(pushMessageItem: List<T>)

    fun updateStatus(
        deliveryOrderId: String,
        status: Int
    )

    fun getByStatus(status: Int): List<T>
}
