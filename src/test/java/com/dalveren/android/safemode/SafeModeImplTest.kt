package com.dalveren.android.safemode

import app.services.SpearServiceLoader
import appstate.AppContextHolder
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Safe mode as the app starts it (DriverApplication asks the service locator): the mark that a
 * crash in the background left turns safe mode on for this launch and is used up; clearing data
 * then empties the app's databases, preferences, cache and files.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SafeModeImplTest {

    @Test
    fun crashMarkTurnsSafeModeOnOnceAndClearingEmptiesAppData() {
        // init() puts the app's crash handler in as the JVM's default; the tests after this one
        // run in the same JVM, so the handler that was there before is put back at the end.
        val handlerBefore = Thread.getDefaultUncaughtExceptionHandler()
        try {
            safeModeFromTheServiceLocator()
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handlerBefore)
        }
    }

    private fun safeModeFromTheServiceLocator() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        val mark = File(app.filesDir, "${SafeModeImpl.WORK_DIR}/exitNextTime")
        mark.parentFile!!.mkdirs()
        mark.createNewFile()
        val prefs = File(app.cacheDir.parent, "shared_prefs/driver.xml").apply { parentFile!!.mkdirs(); writeText("<map/>") }
        val cached = File(app.cacheDir, "img.jpg").apply { writeText("x") }

        val service = SpearServiceLoader.getService(SafeModeService::class.java)!!
        assertTrue(service is SafeModeImpl)
        service.init(app)

        assertTrue(service.checkSafeMode())
        assertFalse(mark.exists())

        service.clearAllData(app)
        assertFalse(prefs.exists())
        assertFalse(cached.exists())
        assertTrue(File(app.cacheDir.parent, "shared_prefs").isDirectory)
    }
}
