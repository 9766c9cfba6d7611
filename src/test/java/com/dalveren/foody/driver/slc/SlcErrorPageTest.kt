package com.dalveren.foody.driver.slc

import com.dalveren.react.activity.BaseRealReactActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import start.AppRunner
import start.DeviceCamera
import start.DeviceFaceEngine

/** A selfie check that sees no face runs out of time and opens its error page, which shows the page SlcActivity names. */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [DeviceCamera::class, DeviceCamera.Yuv::class, DeviceFaceEngine.Embedding::class])
class SlcErrorPageTest {

    @Test
    fun aCheckWithNoFaceOpensTheErrorPage() {
        val (device) = startCheck("scripts/liveness-noface.png", 160)
        try {
            val page = device.current() as BaseRealReactActivity
            assertEquals("@shopee-rn/main/SLC_ERROR", page.screenName)
        } finally {
            device.backend.stop()
        }
    }
}
