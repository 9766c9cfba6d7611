/*
 * A notification's title and text, with an optional typed payload and report info that can be
 * changed later.
 */
package notification

data class NotificationData<T>(
    val title: String,
    val content: String,
    val data: T? = null,
    var reportInfo: NotificationReportInfo? = null
)
