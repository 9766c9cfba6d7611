/*
 * Startup task that first initializes the upload, image and nearby-router SDKs with the app
 * context. It then configures the shared endpoint library. Country and environment strings from
 * GlobalConfig are mapped to MMSCountryInfo types. Device and user identity go into an
 * EndpointConfig, and both are handed to CommonEnv.
 */
package app.startup3

import android.app.Application
import app.startup.graph.BaseTask
import app.nearby.NearByDriverRouterSdk
import app.plugins.getAppContext
import app.upload10.UploadSdkHolder
import app.services.SpearServiceLoader
import com.pellavio.android.image.service.IImageService
import imaging.DiskCacheConfigSource
import com.dalveren.android.base.common.Secret
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.sz.mmsendpointcommon.env.CommonEnv
import com.dalveren.sz.mmsendpointcommon.env.EndpointConfig
import com.dalveren.sz.mmsendpointcommon.env.MMSCountryInfo

class SdkInitTask : BaseTask() {

    override fun run() {
        UploadSdkHolder.init(getAppContext())

        // The safe call skips image init when the loader returns no service; the empty
        // DiskCacheConfigSource object overrides none of its members.
        SpearServiceLoader.getService(IImageService::class.java)?.init(getAppContext(), object : DiskCacheConfigSource {})

        NearByDriverRouterSdk.initDependency(getAppContext())

        //mms_endpoint_common
        val type: MMSCountryInfo.CountryType = when (GlobalConfig.country) {
            "id" -> MMSCountryInfo.CountryType.COUNTRY_ID
            "my" -> MMSCountryInfo.CountryType.COUNTRY_MY
            "vn" -> MMSCountryInfo.CountryType.COUNTRY_VN
            "th" -> MMSCountryInfo.CountryType.COUNTRY_TH
            else -> MMSCountryInfo.CountryType.COUNTRY_ID
        }

        // Any unrecognized environment falls back to live, just as an unknown country falls back
        // to COUNTRY_ID.
        val env: MMSCountryInfo.EnvType = when (GlobalConfig.normalizedEnv) {
            "test" -> MMSCountryInfo.EnvType.ENV_TEST
            "uat" -> MMSCountryInfo.EnvType.ENV_UAT
            "staging" -> MMSCountryInfo.EnvType.ENV_STAGING
            "live" -> MMSCountryInfo.EnvType.ENV_LIVE
            else -> MMSCountryInfo.EnvType.ENV_LIVE
        }

        val countryInfo = MMSCountryInfo.Builder()
                .countryType(type)
                .envType(env)
                .build()

        // The cast requires the app context to be the Application. A user id that does not parse
        // as a number is sent as 0.
        CommonEnv.setEndpointConfig(
                EndpointConfig.Builder()
                        .deviceId(Secret.getDeviceIdWithCache(getAppContext() as Application))
                        .appVersion("6.99.2")
                        .userId(LoginRepository.driverInfo.userIdAsString.safelyToLong() ?: 0L)
                        .build())
        // Country info is set after the endpoint config.
        CommonEnv.setCountryInfo(countryInfo)
    }
}
