/*
 * Loads the data-sharing consent text from a bundled asset and pairs it with a title from string
 * resources; readConsentText and isAvailable resolve the same file through consentPath.
 */
package app.consent.datasharing

import android.util.Log
import appstate.AppContextHolder
import com.dalveren.foody.driver.consent.repo.fetcher.base.BaseConsentFetcher
import com.dalveren.foody.driver.id.R
import consent.ConsentContent
import reporting.ErrorReporter

class DataSharingFetcher : BaseConsentFetcher() {

    override fun readConsentText(): Result<ConsentContent> {
        val title = getString(R.string.consent_marketing_communication_header)
        // Failing to open the asset escapes to runCatching and becomes a failed Result, while a
        // read failure is caught below and yields a successful null.
        val result = runCatching {
            val reader = context.resources.assets.open(consentPath(ASSET_FILE_DATA_SHARING))
                .bufferedReader(Charsets.UTF_8)
            // Reads the whole file; a failure is logged and reported and yields null
            try {
                reader.readText()
            } catch (e: Throwable) {
                if (AppContextHolder.isDebug()) {
                    Log.d("safelyUse", "block:${e.message}")
                }
                ErrorReporter.report(e, "safelyUse block fail")
                null
            } finally {
                try {
                    // Closing errors are only logged in debug builds, never reported, and never
                    // change the result.
                    reader.close()
                } catch (e: Throwable) {
                    if (AppContextHolder.isDebug()) {
                        Log.d("safelyUse", "close:${e.message}")
                    }
                }
            }
        }
        val content = result.getOrNull()
        if (result.isSuccess && !content.isNullOrEmpty()) {
            return Result.success(ConsentContent(title, content))
        }
        // Reached on a failed open, or on a successful null or empty read, which carries no
        // exception and so gets a generic IllegalStateException.
        val error = result.exceptionOrNull() ?: IllegalStateException("Unknown Exception")
        return Result.failure(error)
    }

    override fun isAvailable(): Boolean {
        return assetExists(consentPath(ASSET_FILE_DATA_SHARING))
    }

    companion object {
        private const val ASSET_FILE_DATA_SHARING = "data_sharing.txt"
    }
}
