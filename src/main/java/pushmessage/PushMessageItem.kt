/*
 * Room row for the push_message table, keyed by seqId so that each sequence number is stored once;
 * the data class supplies equals and hashCode, and only toString is replaced.
 */
package pushmessage

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "push_message")
data class PushMessageItem(
    @ColumnInfo(name = "seq_id") @PrimaryKey val seqId: Long,
    @ColumnInfo(name = "channel") val channel: Int,
    @ColumnInfo(name = "message") val message: String,
    @ColumnInfo(name = "create_time") val createTime: Long
) {
    override fun toString(): String = "PushMessageTableItem(seqId=$seqId, channel=$channel, message=$message, createTime=$createTime)"
}
