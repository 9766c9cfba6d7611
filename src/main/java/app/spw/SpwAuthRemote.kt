/*
 * Calls the gateway to log in with a Shopee token or to refresh an access token, and sends a
 * device description with each call. The description comes from SDK environment modules and
 * Android Build values. Each call builds a POST GatewayRequest for a fixed path with a typed
 * response class, runs it through the shared HttpUtil and returns whatever GatewayResponse execute
 * hands back.
 */
package app.spw

import android.os.Build
import app.gateway2.GatewayRequest
import app.gateway2.GatewayResponse
import app.log5.SppLog
import app.log5.VersionUtils
import com.ixbevo.basesdk.SdkEnv
import com.ixbevo.basesdk.network.HttpUtil

class SpwAuthRemote {
    fun loginWithShopeeToken(shopeeToken: String): GatewayResponse<SpwAuthResponse> {
        // An empty token gets a local response with code 99701 and a null body, and no request is
        // sent. A string of spaces is not empty, so it still goes out.
        if (shopeeToken.isEmpty()) {
            return GatewayResponse(
                99701,
                "shopee_token cannot null",
                "shopee_token cannot null",
                null,
                0L
            )
        }

        val request = SpwAuthRequest(
            shopeeToken = shopeeToken,
            deviceInfo = buildDeviceInfo()
        )
        val spwAuthRequest = GatewayRequest.GatewayRequestBuilder<SpwAuthResponse>()
            .setPath("/user/v1/spw/login")
            .setBody(request)
            .setResponseType(SpwAuthResponse::class.java)
            .setMethod("POST")
            .build()

        return HttpUtil.sharedInstance.execute(spwAuthRequest)
    }

    /**
     * Unlike login, an empty refresh token is not checked here and is sent as it is.
     */
    fun refreshToken(refreshToken: String): GatewayResponse<SpwRefreshAuthResponse> {
        val request = SpwRefreshAuthRequest(
            deviceInfo = buildDeviceInfo(),
            refreshToken = refreshToken
        )

        val spwRefreshTokenRequest = GatewayRequest.GatewayRequestBuilder<SpwRefreshAuthResponse>()
            .setPath("/user/v1/spw/token/refresh")
            .setBody(request)
            .setResponseType(SpwRefreshAuthResponse::class.java)
            .setMethod("POST")
            .build()
        
        val response = HttpUtil.sharedInstance.execute(spwRefreshTokenRequest)
        SppLog.info(TAG, "refresh token resp received")
        return response
    }

    /**
     * App version and device id come from the application info module, and sdk_version is
     * SDK_VERSION after formatting. os_version is the API level as text, for example "33".
     */
    private fun buildDeviceInfo() = SdkEnv.getApplicationInfoModule().run {
        SpwDeviceInfo(
            shopeeVersion = appInfo.appVersion,
            sdkVersion = VersionUtils.formatVersion(SDK_VERSION),
            deviceId = appInfo.deviceId,
            deviceModel = Build.MODEL,
            osVersion = Build.VERSION.SDK_INT.toString(),
            blackBox = SdkEnv.getTongdunModule().value
        )
    }

    companion object {
        private const val TAG = "SpwAuthRemote"
        /**
         * Passed through VersionUtils.formatVersion before it is sent as sdk_version.
         */
        private const val SDK_VERSION = "1.22.2"
    }
}
