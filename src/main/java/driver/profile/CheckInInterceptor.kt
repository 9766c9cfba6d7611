/*
 * Hook for intercepting a check-in, given the sliding bar's React Native Promise.
 */
package driver.profile

import com.facebook.react.bridge.Promise

interface CheckInInterceptor {
    fun interceptCheckIn(slidingBarPromise: Promise)
}
