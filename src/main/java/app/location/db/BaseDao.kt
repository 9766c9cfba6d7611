/*
 * Empty Room DAO interface that declares no queries.
 */
package app.location.db

import androidx.room.Dao

@Dao
interface BaseDao
