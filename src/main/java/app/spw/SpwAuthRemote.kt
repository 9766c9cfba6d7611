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
        // An empty token returns error 99701 with null data and sends no request.
        if (shopeeToken.isEmpty()) {
            return GatewayResponse(
                errorNo = 99701,
                errorMessage = "shopee_token cannot null",
                errorUserMessage = "shopee_token cannot null",
                null,
                0L
            )
        }

        val request = SpwAuthRequest(
            shopeeToken = shopeeToken,
            deviceInfo = buildDeviceInfo()
        )
        val spwAuthRequest = GatewayRequest.Builder<SpwAuthResponse>()
            .setPath("/user/v1/spw/login")
            .setBody(request)
            .setResponseType(SpwAuthResponse::class.java)
            .setMethod("POST")
            .build()

        // The response, including gateway errors, goes to the caller as returned.
        return HttpUtil.getInstanceLazy().execute(spwAuthRequest)
    }

    /**
     * Unlike login, an empty refresh token is not rejected here and is sent as given.
     */
    fun refreshToken(refreshToken: String): GatewayResponse<SpwRefreshAuthResponse> {
        val request = SpwRefreshAuthRequest(
            deviceInfo = buildDeviceInfo(),
            refreshToken = refreshToken
        )

        val spwRefreshTokenRequest = GatewayRequest.Builder<SpwRefreshAuthResponse>()
            .setPath("/user/v1/spw/token/refresh")
            .setBody(request)
            .setResponseType(SpwRefreshAuthResponse::class.java)
            .setMethod("POST")
            .build()
        
        val response = HttpUtil.getInstanceLazy().execute(spwRefreshTokenRequest)
        // Logs only that a reply arrived, never the tokens in it.
        SppLog.info(TAG, "refresh token resp received")
        return response
    }

    /**
     * Built fresh on each call, so the black box and app fields are read again for every request.
     */
    private fun buildDeviceInfo() = SdkEnv.getModuleManager().getApplicationInfoModule().run {
        SpwDeviceInfo(
            shopeeVersion = appVersion,
            sdkVersion = VersionUtils.padWithZeros(SDK_VERSION),
            deviceId = deviceId,
            deviceModel = Build.MODEL,
            osVersion = Build.VERSION.SDK_INT.toString(),
            blackBox = SdkEnv.getTongdunModule().getBlackBox()
        )
    }

    companion object {
        private const val TAG = "SpwAuthRemote"
        /**
         * Passed through VersionUtils.padWithZeros before it is sent as sdk_version.
         */
        private const val SDK_VERSION = "1.22.2"
    }
}
