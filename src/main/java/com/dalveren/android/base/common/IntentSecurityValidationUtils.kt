/*
 * Treats an Intent as valid when reading one extra succeeds. A null Intent passes, and any
 * Throwable is logged and yields false.
 */
package com.dalveren.android.base.common

import android.content.Intent
import app.logging2.LogManager

object IntentSecurityValidationUtils {
    fun checkIntentValid(intent: Intent?): Boolean {
        intent ?: return true

        return try {
            intent.getStringExtra("check_intent_key")
            return true
        } catch (e: Throwable) {
            LogManager.logInfo(tag = "IntentSecurityValidationUtils") { "checkIntentValid error:$e" }

            return false
        }
    }
}
