/*
 * Room DAO for stored LocationInfo rows: it inserts with replace on conflict, prunes old rows and
 * reads the newest rows first.
 */
package app.location.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.dalveren.foody.driver.location.business.model.LocationInfo

@Dao
interface LocationDao {

    /**
     * Insert and trim run in one transaction. The trim comes after the insert so the new rows
     * count toward the cap; for example, 100 stored plus 3 inserted leaves the newest 100.
     */
    @Transaction
    fun replaceAndTrim(vararg location: LocationInfo) {
        insert(*location)
        deleteOldRecords()
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg location: LocationInfo)

    @Delete
    fun deleteLocations(locations: List<LocationInfo>)

    // keeps only the 100 newest records by c_time
    @Query("DELETE FROM id_location_record WHERE c_time NOT IN (SELECT c_time FROM id_location_record ORDER BY c_time DESC LIMIT 100)")
    fun deleteOldRecords()

    /**
     * Returns at most limit rows, newest c_time first.
     */
    @Query("SELECT * FROM id_location_record ORDER BY c_time DESC LIMIT (:limit)")
    fun queryRecent(limit: Int): List<LocationInfo>
}
