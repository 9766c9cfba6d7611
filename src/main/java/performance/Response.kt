package performance

/** What became of a performance record: sent (with the tracker's code and message) or skipped. */
sealed class Response {
    class Success(private val code: Int, private val message: String) : Response() {
        fun code() = code
        fun message() = message
    }

    object Skipped : Response()
}
