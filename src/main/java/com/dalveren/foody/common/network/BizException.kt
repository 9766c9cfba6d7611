/*
 * A business error that carries the server's code and msg, typed as a ParseException so it can sit
 * in the same failures.
 */
package com.dalveren.foody.common.network

/**
 *  Description: 业务异常
 */
class BizException(val code: Int?, override val message: String?) : ParseException() {

    override fun toString(): String {
        return "BizException(code=$code, message=$message)"
    }
}
