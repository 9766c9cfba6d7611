package com.dalveren.dalnezo.auth.password.ui.view

import android.app.Activity
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PassCodeInputViewTest {

    @Test
    fun sixDigitsArePublishedAfterTheInputLocks() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = PassCodeInputView(activity)
        activity.setContentView(view)
        var published: String? = null
        view.passwordLiveData.observeForever { published = it }

        view.passwordEditText.setText("12345")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // five digits: nothing yet, the field still takes input
        assertNull(published)
        assertTrue(view.passwordEditText.isEnabled)

        view.passwordEditText.append("6")
        // the sixth digit locks the field at once, the value follows 500 ms later
        assertFalse(view.passwordEditText.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("123456", published)

        view.clearPassword()
        assertTrue(view.passwordEditText.isEnabled)
        assertEquals("", view.passwordEditText.text.toString())
    }
}
