/*
 * Pairs an integer error code with an optional message, giving value equality over both fields;
 * createDefault builds an instance from the position of TCPError.NONE.
 */
package app.request3

import com.garena.tcpcore.exception.TCPError

class TcpErrorInfo(
    val code: Int,
    val msg: String? = null
) {
    override fun toString(): String = "code[$code] msg:$msg"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TcpErrorInfo) return false
        if (code != other.code) return false
        if (msg != other.msg) return false
        return true
    }

    override fun hashCode(): Int {
        var result = code
        result = 31 * result + (msg?.hashCode() ?: 0)
        return result
    }

    companion object {
        fun createDefault(): TcpErrorInfo {
            // The code is the enum's ordinal, so reordering the TCPError constants changes this
            // default value.
            return TcpErrorInfo(TCPError.NONE.ordinal)
        }
    }
}
