package filter

import com.dalveren.monitor.network.model.ExceptionSubtypeEnum

/**
 * Which tracker failures are reported how: failures of the cache or of sending are uploaded
 * straight to the performance endpoint (the tracker's own pipeline may be what is broken), the
 * others go through the tracker; a failure to open the cache is reported however often it happens.
 */
object ExceptionFilter {
    private val directUpload = setOf(
        ExceptionSubtypeEnum.INIT_DATABASE,
        ExceptionSubtypeEnum.INSERT_DATABASE,
        ExceptionSubtypeEnum.QUERY_DATABASE,
        ExceptionSubtypeEnum.DATABASE_TO_BODY,
        ExceptionSubtypeEnum.SEND_DATA,
        ExceptionSubtypeEnum.DELETE_DATABASE,
    )

    fun isCountExempt(subType: ExceptionSubtypeEnum): Boolean = subType == ExceptionSubtypeEnum.INIT_DATABASE

    fun isAsyncUpload(subType: ExceptionSubtypeEnum): Boolean = subType in directUpload
}
