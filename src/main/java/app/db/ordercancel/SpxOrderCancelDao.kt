/*
 * Room DAO interface for order-cancel records; it declares no query methods.
 */
package app.db.ordercancel

import androidx.room.Dao

@Dao
interface SpxOrderCancelDao {

}
