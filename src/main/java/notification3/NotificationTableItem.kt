/*
 * Room entity for the notification_message table with a single column, hash_id, which is the
 * primary key, so each hash can be stored only once.
 */
package notification3

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "notification_message")
data class NotificationTableItem(
    @ColumnInfo(name = "hash_id")
    @PrimaryKey
    val hashId: String,
) {
    override fun toString(): String {
        return "NotificationTableItem(hash_id=$hashId)"
    }
}
