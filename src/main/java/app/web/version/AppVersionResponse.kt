package app.web.version

import com.dalveren.web.sdk.bridge.protocol.version.VersionResponse

/**
 * Adds no behaviour; both arguments pass unchanged to VersionResponse.
 */
class AppVersionResponse(version: Int, appver: String) : VersionResponse(version, appver)
