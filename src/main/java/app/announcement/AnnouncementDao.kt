/*
 * Gives Room access to the announcement table. An insert replaces any row with the same id, and
 * findExistingIds returns those of the given ids that are already stored.
 */
package app.announcement

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AnnouncementDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(data: AnnouncementRecord)

  @Query("SELECT id FROM announcement WHERE id IN (:ids)")
  fun findExistingIds(ids: List<Long>): List<Long>
}
