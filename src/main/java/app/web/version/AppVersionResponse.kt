/*
 * Builds a version response from an increment number and a version name, passed unchanged to
 * VersionResponse.
 */
package app.web.version

import com.dalveren.web.sdk.bridge.protocol.version.VersionResponse

class AppVersionResponse(rn_increment_version: Int, rn_version_name: String) : VersionResponse(rn_increment_version, rn_version_name)
