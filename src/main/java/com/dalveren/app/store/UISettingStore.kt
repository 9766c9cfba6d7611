package com.dalveren.app.store

import sp.IntSpDelegate

/**
 * UI-side settings kept in the "UISettingStore" prefs: when the last push notification arrived
 * (seconds), which the chat-ready request reports.
 */
object UISettingStore {

    var lastNotiPushRcvdTs: Int by IntSpDelegate("UISettingStore", "last_noti_push_rcvd_ts", 0)
}
