/*
 * Combines a Firebase-driven flag with the app's global config into one HTTP-first upload switch.
 */
package com.dalveren.foody.driver.abtest.firebase

import app.config.holder.ConfigHolder
import app.logging2.LogManager
import com.dalveren.foody.driver.abtest.firebase.config.FirebaseConfigManager

object UploadStrategyABTest {

    /**
     * 优先HTTP上传
     */
    val uploadHttpFirst by lazy {
        val firebaseAb = FirebaseConfigManager.uploadHttpFirst
        val shopeeAb = ConfigHolder.appConfigManager.appGlobalConfig.uploadHttpFirst
        LogManager.logDebug("ABT#UploadStrategy") { "[uploadHttpFirst] shopee=$shopeeAb firebase=$firebaseAb" }
        // Both sources must be true. Because of lazy, the result is fixed on first read, so a
        // later Firebase fetch does not change it for the rest of the process.
        firebaseAb && shopeeAb
    }
}
