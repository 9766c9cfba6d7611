/*
 * Rules on a Driver's employment status and check-in restriction fields that decide whether
 * check-in is allowed and when a restriction ends. Status checks compare employmentStatus or
 * workStatus with fixed codes, code checks test the restriction reason code against small sets,
 * and isCheckInEnabled combines them and logs each part. applyCheckInRestriction changes
 * driverRestriction in place so its reason code agrees with the status; a null driverRestriction
 * makes every code check false and every write a no-op.
 */
package com.dalveren.foody.driver.user.model

import app.logging2.LogManager
import app.ntp.NtpTimeProvider
import app.text.formatTimeLabel
import com.dalveren.android.base.common.safelyToLong
import driver.detail.Driver
import push.handler.AccountChangeInfo

/**
 * Sets a default check-in restriction reason code matching the employment status
 * when the current reason code doesn't belong to that status.
 */
internal fun Driver.applyCheckInRestriction() {
    // Only the first matching branch writes. For example, employmentStatus 1 with reason code 7
    // becomes 1, while code 5 is left unchanged.
    when {
        isSuspendStatus() && !isSuspendedCode() -> driverRestriction?.checkinRestrictionReasonCode =
            1

        isDeactivatedStatus() && !isRestrictedPendingCode() -> driverRestriction?.checkinRestrictionReasonCode =
            51

        isRestrictedStatus() && !isTempRestrictedCode() -> driverRestriction?.checkinRestrictionReasonCode =
            101

        isOnboardingStatus() && !isOnboardingBlocked() -> driverRestriction?.checkinRestrictionReasonCode =
            112
    }
}

internal fun Driver.isCheckInEnabled(): Boolean {
    // Suspension blocks check-in only when the restriction flag is also enabled, but onboarding
    // blocks it with no further condition.
    val isSuspendAndRestrictCheckIn = isSuspendStatus() && isRestrictCheckInEnabled()
    val isOnboarding = isOnboardingStatus()
    val isTempRestrictCheckIn = isTempRestricted()

    val isRestricted = isSuspendAndRestrictCheckIn || isOnboarding || isTempRestrictCheckIn

    LogManager.logWarning("DriverStatus") {
        "enableCheckIn() >> isSuspendAndRestrictCheckIn: $isSuspendAndRestrictCheckIn, isOnboarding: $isOnboarding, isTempRestrictCheckIn: $isTempRestrictCheckIn"
    }

    return !isRestricted
}

internal fun Driver.isOnboardingStatus(): Boolean = employmentStatus == 4

internal fun Driver.isSuspendStatus(): Boolean = employmentStatus == 1

internal fun Driver.isRejectedStatus(): Boolean = workStatus == 2

internal fun Driver.isRestrictedStatus(): Boolean = employmentStatus == 3

internal fun Driver.isDeactivatedStatus(): Boolean = employmentStatus == 2

internal fun Driver.isSuspendedCode(): Boolean =
    setOf(1, 5).contains(driverRestriction?.checkinRestrictionReasonCode)

internal fun Driver.isOnboardingBlocked(): Boolean =
    setOf(113, 112).contains(driverRestriction?.checkinRestrictionReasonCode)

internal fun Driver.isTempRestrictedCode(): Boolean =
    setOf(101, 102).contains(driverRestriction?.checkinRestrictionReasonCode)

internal fun Driver.isRestrictedPendingCode(): Boolean =
    setOf(53, 51, 52).contains(driverRestriction?.checkinRestrictionReasonCode)

internal fun AccountChangeInfo.isRestrictionEnabledWithRemark(): Boolean {
    val isEnabled = isEnabledCode(driverRestrictions?.isCheckinRestrictionEnabled)
    // The same test as isEnabledWithRemark, applied to the restriction data carried by an
    // account-change push.
    return isEnabled && isRemarkTypeCode(driverRestrictions?.checkinRestrictionReasonCode)
}

internal fun Driver.isEnabledWithRemark(): Boolean {
    val isEnabled = isRestrictCheckInEnabled()
    return isEnabled && isRemarkTypeCode(driverRestriction?.checkinRestrictionReasonCode)
}

/**
 * Returns true only when the restriction is enabled with reason 10001 and the expiry is a positive
 * Long. For example, expiry 1000 and now 1000 gives true; a missing, null or non-positive expiry
 * gives false.
 */
internal fun Driver.isRestrictionExpired(currentTsMillis: Long): Boolean {
    val isEnabled = isEnabledWithRemark()
    if (!isEnabled) return false

    val checkInRestrictionExpTime = driverRestriction?.checkinRestrictionEnabledExpTime ?: return false
    val expTime = checkInRestrictionExpTime?.safelyToLong() ?: return false

    return if (expTime > 0) {
        currentTsMillis >= expTime
    } else {
        false
    }
}

/**
 * Compares against ENABLED's ordinal, so the flag must be 1 and reordering Enabled changes the
 * result; null is never enabled.
 */
internal fun isEnabledCode(restrictCheckIn: Int?): Boolean =
    Enabled.ENABLED.ordinal == restrictCheckIn

internal fun Driver.isRestrictCheckInEnabled(): Boolean =
    isEnabledCode(driverRestriction?.isCheckinRestrictionEnabled)

internal fun isRemarkTypeCode(remarkType: Int?): Boolean = 10001 == remarkType

/**
 * True while the check-in restriction is enabled and its expiry time is still ahead of the NTP time.
 */
internal fun Driver.isTempRestricted() =
    NtpTimeProvider.getNtpTime() < driverRestriction?.checkinRestrictionEnabledExpTime?.let { it?.safelyToLong() } ?: 0L && this.isRestrictCheckInEnabled()

/**
 * Returns an empty string when the expiry is absent, blank or doesn't convert to a Long.
 */
internal fun Driver.formatExpireTime(): String {
    val expTime = driverRestriction?.checkinRestrictionEnabledExpTime ?: return ""
    return if (!expTime.isBlank()) {
        val date = expTime?.safelyToLong() ?: return ""
        date.formatTimeLabel()
    } else ""
}
