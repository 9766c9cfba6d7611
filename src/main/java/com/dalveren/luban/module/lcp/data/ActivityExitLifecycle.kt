/*
 * Names the three background lifecycle stages at which an activity exits.
 */
package com.dalveren.luban.module.lcp.data

/**
 * activity后台生命周期枚举
 */
enum class ActivityExitLifecycle {
    PAUSE, STOP, DESTROY
}
