/*
 * Stores a per-message read flag in tracking_message, keyed by a string id, with equality and
 * hashing over both the id and the flag.
 */
package app.action.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tracking_message")
internal class TrackingMessageEntity(
  @PrimaryKey(autoGenerate = false)
  @ColumnInfo(name = "id")
  val id: String = "",
  @ColumnInfo(name = "read_status")
  val isUnRead: Boolean = true,
)  {
  /**
   * A read copy and an unread copy of the same id are unequal, so deduplicating by equals keeps
   * both.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TrackingMessageEntity) return false

    if (id != other.id) return false
    if (isUnRead != other.isUnRead) return false

    return true
  }

  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + (if (isUnRead) 1 else 0)
    return result
  }

  override fun toString(): String {
    return "TrackingMessageDaoData(id=$id, isUnRead=$isUnRead)"
  }


}
