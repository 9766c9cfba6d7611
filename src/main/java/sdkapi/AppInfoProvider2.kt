/*
 * Supplies host application details: app info, identifier, region, environment and version string.
 */
package sdkapi

import app.info.ApplicationInfo
import com.ixbevo.basesdk.model.AppEnvironmentType
import com.ixbevo.basesdk.model.AppRegionType

interface AppInfoProvider2 {
    val appInfo: ApplicationInfo

    val appId: String

    val region: AppRegionType

    val environment: AppEnvironmentType

    val version: String
}
