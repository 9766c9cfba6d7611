package consent

/**
 * data defaults to null; code and msg come from BaseResponse2.
 */
data class ConsentsStatusResponse(
    @l9.c_2("data")
    val data: ConsentReplyList? = null
) : BaseResponse2()
