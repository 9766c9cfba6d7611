package im.message

/**
 * Marks an Int that holds a chat message's sending status (2 and 4 count as sent).
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
annotation class ChatMessageStatus
