/*
 * Room DAO for user profiles that adds a suspend query loading every row of the profile table.
 */
package app.user.dao

import androidx.room.Dao
import androidx.room.Query
import com.dalveren.foody.driver.user.model.UserProfile
import app.dao.base.BaseDao

@Dao
interface UserProfileDao : BaseDao<UserProfile> {

    @Query("SELECT * FROM profile")
    suspend fun getAllProfiles(): List<UserProfile>

}
