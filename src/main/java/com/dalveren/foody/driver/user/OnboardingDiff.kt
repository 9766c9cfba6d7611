/*
 * Maps suspension remark codes to string resources for the title and body of the suspend dialog,
 * and classifies Driver profiles. Codes 112 and 113 mean inactive, and 5 and 1 mean suspended. Any
 * other code, or null, gives null after a verbose log, so callers must handle a missing resource.
 */
package com.dalveren.foody.driver.user

import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.user.model.isOnboardingBlocked
import com.dalveren.foody.driver.user.model.isSuspendedCode
import driver.detail.Driver
import app.logging2.LogManager

/**
 * 入驻相关的差异化处理逻辑
 */
object OnboardingDiff {

    /**
     * 获取封禁弹窗的描述
     */
    fun getContentForSuspendDialog(remarkType: Int?): Int? {
        // For example, 113 gives account_inactive_description2 here and account_inactive as the
        // title.
        return when (remarkType) {
            112 -> R.string.account_inactive_description
            113 -> R.string.account_inactive_description2
            5 -> R.string.penalty_description
            1 -> R.string.suspend_other_description
            else -> {
                LogManager.logVerbose("OnboardingDiff") {
                    "get description for suspended dialog failed because remark type is unknown."
                }
                null
            }
        }
    }

    /**
     * 获取封禁弹窗的标题
     */
    fun getTitleForSuspendDialog(remarkType: Int?): Int? {
        return when (remarkType) {
            112, 113 -> R.string.account_inactive
            5, 1 -> R.string.account_suspended
            else -> {
                LogManager.logVerbose("OnboardingDiff") {
                    "get title for suspended dialog failed because remark type is unknown."
                }
                null
            }
        }
    }

    /**
     * 判断指定用户是否是未激活状态
     */
    fun isInactiveStatus(userProfile: Driver?): Boolean {
        val employmentStatus = userProfile?.employmentStatus
        // A null profile gives a null status, so the result is false; only the statuses 4 and 1
        // count.
        return employmentStatus == 4 || employmentStatus == 1
    }

    /**
     * 判断指定用户是否处于封禁状态
     */
    fun isSuspendedOrBlocked(status: Driver): Boolean {
        // Either check being true is enough.
        return status.isSuspendedCode() || status.isOnboardingBlocked()
    }
}
