package com.dalveren.foody.driver.test

import com.dalveren.foody.driver.user.switchToMainThread
import com.dalveren.foody.driver.db.DB
import com.dalveren.foody.driver.widgets.ToastUtil

internal suspend fun fetchProfile(activity: DriverTestActivity) {
    // Skipped when no user database is open; the toast is shown either way
    DB.currentUserDB?.pushMessageDao?.deleteAll()
    // The toast must be shown on the main thread; the delete above runs on the caller's context.
    switchToMainThread {
        ToastUtil.showToast(activity, "success", 0)
    }
}
