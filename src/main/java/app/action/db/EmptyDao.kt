/*
 * Room DAO interface that declares no queries or insert methods.
 */
package app.action.db

import androidx.room.Dao

@Dao
interface EmptyDao
