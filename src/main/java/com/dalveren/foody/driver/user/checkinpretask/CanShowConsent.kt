package com.dalveren.foody.driver.user.checkinpretask

import app.thread2.MainThreadChecker

/**
 * Returns true only when MainThreadChecker reports that the call is on the main thread.
 */
internal suspend fun canShowConsent(): Boolean = MainThreadChecker.isOnMainThread()
