package app.info3

import app.json.parseJsonElement
import app.services.SpearServiceLoader
import com.dalveren.android.base.common.gson.optLong
import com.dalveren.android.react.service.IReactService

/**
 * RN bundle version from shopeepay manifest.json via IReactService.
 * Cached once a non-blank value has been read.
 */
object ReactBundleVersion {
    private var cachedVersion: String = ""

    fun getBundleVersion(): String {
        // Blank results are never cached, so a missing service, manifest or unparsable JSON is
        // retried on each call.
        if (cachedVersion.isNotBlank()) return cachedVersion
        val reactService = SpearServiceLoader.getService(IReactService::class.java)
        val manifestContent = reactService?.readContent("shopeepay", "manifest.json") ?: return ""
        val json = manifestContent.parseJsonElement() ?: return ""
        cachedVersion = json.optLong("bundleVersionNumber").toString() ?: ""
        return cachedVersion
    }
}
