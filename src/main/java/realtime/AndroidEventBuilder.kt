package realtime

/** The fields of one realtime user-behaviour event. */
class AndroidEventBuilder(
    val operation: String = "",
    val pageType: String? = null,
    val pageSection: String? = null,
    val targetType: String? = null,
    val data: Map<String, Any?>? = null,
)
