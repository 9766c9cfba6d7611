package com.ixbevo.network.gateway.manager

import android.app.Application
import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerTimeManagerTest {

    @Test
    fun serverClockRunsOnFromTheSyncAndResyncsAtMostEvery30Seconds() {
        val manager = ServerTimeManager.instance
        // the device has been up for more than the 30 s resync interval
        SystemClock.sleep(31_000)
        // a non-positive server time is refused: the device clock stands in
        manager.updateServerTime(0)
        assertEquals(System.currentTimeMillis(), manager.currentServerTimeMillis())

        manager.updateServerTime(5_000_000)
        SystemClock.sleep(15_000)
        assertEquals(5_015_000, manager.currentServerTimeMillis())

        // within 30 s of the last sync a new server time is ignored
        manager.updateServerTime(9_000_000)
        assertEquals(5_015_000, manager.currentServerTimeMillis())

        SystemClock.sleep(15_000)
        manager.updateServerTime(9_000_000)
        assertEquals(9_000_000, manager.currentServerTimeMillis())
    }
}
