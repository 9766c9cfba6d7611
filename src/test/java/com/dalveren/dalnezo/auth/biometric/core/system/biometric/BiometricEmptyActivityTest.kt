package com.dalveren.dalnezo.auth.biometric.core.system.biometric

import android.app.Application
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import app.init.SppInitTask
import appstate.AppContextHolder
import biometriccore.BiometricSdk
import biometriccore.BiometricVerifyListener
import com.dalveren.dalnezo.ShopeePayManager
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import start.AppRunner
import java.security.Signature

/**
 * The blank host of the biometric prompt, with the pay SDK started as the host app starts it: the
 * prompt's outcome goes to the listener registered with BiometricSdk and the screen closes; here a
 * device whose biometrics can be used but that holds no key for the user.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class BiometricEmptyActivityTest {

    @Test
    fun thePromptsOutcomeGoesToTheRegisteredListenerAndTheScreenCloses() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        ShopeePayManager.get().init(app, SppInitTask.SppModuleProvider())
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java))
            .setCanAuthenticate(true)
        val errors = ArrayList<Int>()
        BiometricSdk.getInstance().listener = object : BiometricVerifyListener {
            override fun onVerifySuccess(signature: Signature?) {}
            override fun onVerifyError(errorCode: Int, errorMsg: String?) {
                errors.add(errorCode)
            }
        }

        val intent = Intent(app, BiometricEmptyActivity::class.java).putExtra("uid", "7")
        val screen = Robolectric.buildActivity(BiometricEmptyActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(90006), errors)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aPromptAskedFromAnotherScreenOpensItsHost() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val listener = object : BiometricVerifyListener {
            override fun onVerifySuccess(signature: Signature) {}
            override fun onVerifyError(errorCode: Int, errMsg: String) {}
        }
        BiometricSdk.getInstance().authenticate(activity, null, "42", listener)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(BiometricEmptyActivity::class.java.name, intent.component!!.className)
        assertEquals("42", intent.getStringExtra("uid"))
        assertTrue(BiometricSdk.getInstance().listener === listener)
    }
}
