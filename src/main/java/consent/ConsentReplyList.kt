package consent

/**
 * replyList defaults to null, so callers must handle a missing list.
 */
data class ConsentReplyList(
    @l9.c_2("reply_list")
    val replyList: List<ConsentStatusData>? = null
)
