/*
 * Room access for stored areas: read all rows, or insert one, replacing any row it conflicts with.
 */
package user.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dalveren.foody.driver.user.model.Area

@Dao
interface AreaDao {
    @Query("SELECT * FROM area")
    suspend fun getAreas(): List<Area>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(area: Area)
}
