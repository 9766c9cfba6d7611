/*
 * Builds SimpleActionEntity rows from three incoming shapes: the protocol SimpleAction and
 * Notification messages and the SimpleActionV2 record.
 */
package app.action.data

import com.dalveren.protocol.action.Notification
import com.dalveren.protocol.action.SimpleAction
import app.order.SimpleActionV2

/**
 * Any null field becomes 0, so a missing id stores the row under primary key 0.
 */
internal fun SimpleAction.fromSimpleAction() = SimpleActionEntity(
  action_id = action_id ?: 0,
  create_time = createtime ?: 0,
  status = status ?: 0,
  group_id = groupid ?: 0,
  grouped_count = grouped_count ?: 0,
  user_id = userid ?: 0
)

/**
 * Notifications carry no status or grouped count, so both are stored as -1, which stays distinct
 * from the 0 that a missing SimpleAction value becomes.
 */
internal fun Notification.fromNotification() = SimpleActionEntity(
  action_id = action_id ?: 0,
  create_time = ctime ?: 0,
  status = -1,
  group_id = groupid ?: 0,
  grouped_count = -1,
  user_id = userid ?: 0
)

internal fun SimpleActionV2.fromRecord() = SimpleActionEntity(
  action_id = actionId,
  create_time = createTime,
  status = status,
  group_id = groupId,
  grouped_count = groupedCount,
  user_id = userId
)
