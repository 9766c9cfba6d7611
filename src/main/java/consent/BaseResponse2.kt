package consent

/**
 * code starts at -1 and msg empty; only this class can reassign either.
 */
open class BaseResponse2 {
    @l9.c_2("code")
    var code: Int = -1
        private set

    @l9.c_2("msg")
    var msg: String = ""
        private set
}
