/*
 * Room DAO for conversation_channel rows; it declares no queries beyond those BaseDao supplies.
 */
package chat.channel

import androidx.room.Dao
import app.dao.base.BaseDao

@Dao
interface ChatChannelDao : BaseDao<ChatChannelEntity> {
}
