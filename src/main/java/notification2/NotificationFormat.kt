/*
 * Builds a multi-line string with six Notification fields, each on its own tab-indented line, and
 * a closing ")" on a final line.
 */
package notification2

import com.dalveren.protocol.action.Notification

internal fun Notification.formatNotification(): String {
    return """Notification(${"\n\tnoticode=" + this.noticode +
    ",\n\ttask_name=" + this.task_name +
    ",\n\tpush_title=" + this.push_title +
    ",\n\tpush_content=" + this.push_content +
    ",\n\tpush_redirect=" + this.push_redirect +
    ",\n\tnotify_foreground_app=" + this.notify_foreground_app
    }
)"""
}
