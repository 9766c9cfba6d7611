package com.dalveren.luban.common.constant

/** Whether the app was in the foreground when a monitor took its sample; the ordinal is reported. */
enum class AppStatusType {
    APP_STATE_FOREGROUND, APP_STATE_BACKGROUND
}
