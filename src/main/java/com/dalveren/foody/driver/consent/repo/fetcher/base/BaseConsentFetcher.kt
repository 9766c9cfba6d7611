package com.dalveren.foody.driver.consent.repo.fetcher.base

import android.content.Context
import androidx.annotation.StringRes
import appstate.AppContextHolder
import consent.ConsentContent

/**
 * Reads a consent's text from the app's assets (consent/<file>).
 */
abstract class BaseConsentFetcher {

    protected val context: Context
        get() = AppContextHolder.getContext()

    abstract fun readConsentText(): Result<ConsentContent>

    abstract fun isAvailable(): Boolean

    protected fun getString(@StringRes resId: Int): String = context.getString(resId)

    protected fun consentPath(fileName: String): String = "consent/$fileName"

    protected fun assetExists(path: String): Boolean =
        runCatching { context.assets.open(path).close() }.isSuccess
}
