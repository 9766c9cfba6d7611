/*
 * Defines the Room row for the announcement table. The caller must supply the id because it is not
 * generated, and a create time is stored with it.
 */
package app.announcement

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "announcement")
data class AnnouncementRecord(
  @PrimaryKey(autoGenerate = false)
  @ColumnInfo(name = "id")
  val id: Long = 0L,
  @ColumnInfo(name = "create_time")
  val createTime: Long = 0L
)
