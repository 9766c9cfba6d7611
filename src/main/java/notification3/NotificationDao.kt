/*
 * Room DAO for notification_message rows; it inherits all operations from BaseDao and declares no
 * queries of its own.
 */
package notification3

import androidx.room.Dao
import app.dao.base.BaseDao

@Dao
interface NotificationDao : BaseDao<NotificationTableItem>
