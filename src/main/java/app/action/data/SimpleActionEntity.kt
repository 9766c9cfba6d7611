/*
 * Defines the slim Room row for simple_action, which keeps only an action's id, time, status,
 * grouping and owning user, with hand-written equality and hashing over all six fields.
 */
package app.action.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "simple_action")
class SimpleActionEntity(
  @PrimaryKey(autoGenerate = false)
  @ColumnInfo(name = "action_id")
  val action_id: Long,
  @ColumnInfo(name = "create_time")
  val create_time: Int,
  @ColumnInfo(name = "status")
  val status: Int,
  @ColumnInfo(name = "group_id")
  val group_id: Long,
  @ColumnInfo(name = "grouped_count")
  val grouped_count: Int,
  @ColumnInfo(name = "user_id")
  val user_id: Long,
) {

  /** camelCase view of action_id for callers. */
  val actionId: Long get() = action_id

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SimpleActionEntity) return false

    if (action_id != other.action_id) return false
    if (create_time != other.create_time) return false
    if (status != other.status) return false
    if (group_id != other.group_id) return false
    if (grouped_count != other.grouped_count) return false
    if (user_id != other.user_id) return false

    return true
  }

  /**
   * Uses the same 31-multiplier fold, in the same field order as equals: the Long ids go through
   * hashCode and the Ints are added directly.
   */
  override fun hashCode(): Int {
    var result = action_id.hashCode()
    result = 31 * result + create_time
    result = 31 * result + status
    result = 31 * result + group_id.hashCode()
    result = 31 * result + grouped_count
    result = 31 * result + user_id.hashCode()
    return result
  }

  /**
   * The text is labelled SimpleActionDaoData rather than with the class name.
   */
  override fun toString(): String {
    return "SimpleActionDaoData(action_id=$action_id, create_time=$create_time, status=$status, group_id=$group_id, grouped_count=$grouped_count, user_id=$user_id)"
  }
}
