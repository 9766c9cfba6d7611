/*
 * Shared push constants: a log tag prefix, millisecond heartbeat and reconnect intervals, and a
 * connect timeout.
 */
package com.dalveren.foody.push.core

object PushConfig {

    const val PRE_TAG = "Push#"

    /** 心跳包发送间隔 */
    const val HEART_BEAT_INTERVAL = 20 * 1000L
    /** 重连间隔时间，单位毫秒  */
    const val RECONNECT_INTERVAL = 15 * 1000L
    /** 重连的超时时间  */
    const val CONNECT_TIME_OUT = 5L
}
