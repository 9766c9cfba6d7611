/*
 * Lists the states of a log task, each with a fixed integer code running from UNKNOWN(0) to
 * FINISHED(100).
 */
package com.dalveren.luban.api.aptlog

enum class LogTaskStatus(val code: Int) {
    UNKNOWN(0),
    CREATED(1),
    FETCHED(2),
    FAILED(97),
    CANCELED(98),
    EXPIRED(99),
    FINISHED(100),
}
