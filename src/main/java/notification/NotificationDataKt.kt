/*
 * Builds a multi-line text summary of a notification: first the trigger line, then title, content
 * and payload.
 */
package notification

private const val NEW_LINE = "\n"

fun NotificationData<*>.buildSummary(): String {
    val builder = StringBuilder()
    // The run branch runs when reportInfo or its type is null, writing "unknown trigger:" instead.
    reportInfo?.type?.also {
        builder.append("triggered by $it:").append(NEW_LINE)
    } ?: run {
        builder.append("unknown trigger:").append(NEW_LINE)
    }
    builder.append("title=$title").append(NEW_LINE)
        .append("content=$content").append(NEW_LINE)
        .append("data=$data")
    return builder.toString()
}
