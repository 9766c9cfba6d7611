package tongdun

/**
 * The device blackbox handed to the ToB pages and the RN risk module: the blackbox text, or the
 * error that kept it from being collected.
 */
class TongdunResult private constructor(val blackbox: String?, val error: String?) {

    class ErrorFactory {
        fun error(message: String) = TongdunResult(null, message)
    }

    companion object {
        @JvmStatic
        fun of(blackbox: String) = TongdunResult(blackbox, null)

        @JvmField
        val errorFactory = ErrorFactory()
    }
}
