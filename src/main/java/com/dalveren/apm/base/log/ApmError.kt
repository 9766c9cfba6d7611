/*
 * Turns a failure into either a thrown exception or an error log: in debug builds the throwable is
 * thrown and stops the flow, otherwise it goes to ApmLog.e at ERROR level.
 */
package com.dalveren.apm.base.log

import com.dalveren.apm.base.ApmGlobal

object ApmError {

    private const val TAG = "ApmError"

    /**
     * 当 全局为 debug 模式时，则直接抛出异常，中断流程
     *
     * 否则将会仅仅打印异常
     */
    fun check(throwable: Throwable) {
        if (ApmGlobal.isDebug) {
            throw throwable
        } else {
            ApmLog.e(TAG, throwable, *emptyArray<String>())
        }
    }

    fun argument(msg: String) {
        check(IllegalArgumentException(msg))
    }

    fun runtime(msg: String) {
        check(RuntimeException(msg))
    }

    fun state(msg: String) {
        check(IllegalStateException(msg))
    }
}
