/*
 * Saves and reads Area records through the current user's database; with no user database open,
 * saving does nothing and reading returns null.
 */
package app.area

import com.dalveren.foody.driver.db.DB
import com.dalveren.foody.driver.user.model.Area
import user.dao.AreaDao

class AreaRepository {

    suspend fun saveArea(area: Area) {
        val areaDao = getAreaDao() ?: return
        areaDao.insert(area)
    }

    suspend fun getAreas(): List<Area>? {
        return getAreaDao()?.getAreas()
    }

    private fun getAreaDao(): AreaDao? {
        return DB.currentUserDB?.areaDao
    }
}
