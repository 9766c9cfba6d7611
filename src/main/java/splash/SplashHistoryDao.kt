/*
 * Room DAO for splash_history rows; every operation comes from BaseDao.
 */
package splash

import androidx.room.Dao
import app.dao.base.BaseDao

@Dao
interface SplashHistoryDao : BaseDao<SplashHistory>
