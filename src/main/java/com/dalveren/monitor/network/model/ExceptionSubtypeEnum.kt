/*
 * Gives each stage name a fixed integer code, numbered 1 to 8 in declaration order.
 */
package com.dalveren.monitor.network.model

enum class ExceptionSubtypeEnum(val value: Int) {
    INIT_DATABASE(1),
    DATA_TO_UBT(2),
    UBT_TO_DATABASE(3),
    INSERT_DATABASE(4),
    QUERY_DATABASE(5),
    DATABASE_TO_BODY(6),
    SEND_DATA(7),
    DELETE_DATABASE(8)
}
