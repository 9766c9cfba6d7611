/*
 * Numeric codes for driver order events, kept in each constant's value.
 */
package com.dalveren.foody.driver.react.module

enum class EventType(val value: Int) {
    DRIVER_CANCEL_ORDER(1),// 骑手取消订单
    DRIVER_FINISH_ORDER(2),// 骑手完成订单
    DRIVER_ACCEPT_ORDER(3);// 骑手接受订单
}
