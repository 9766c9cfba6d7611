package com.dalveren.app.store

import androidx.core.content.edit
import prefs.MmkvPrefsCache

/**
 * UI settings kept across starts (the "UISettingStore" preferences).
 */
object UISettingStore {

    /** The ctime (seconds) of the last core-server notification received; 0 before any. */
    var lastNotiPushRcvdTs: Int
        get() = MmkvPrefsCache.getPreferences("UISettingStore").getInt("last_noti_push_rcvd_ts", 0)
        set(value) {
            MmkvPrefsCache.getPreferences("UISettingStore").edit { putInt("last_noti_push_rcvd_ts", value) }
        }
}
