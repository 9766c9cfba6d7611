package im.message

/**
 * Marks an Int that holds a chat notification's type (ChatNotificationType's value).
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
annotation class NotifyType
