/*
 * Fronts an SpdtAuthenticator for React Native as GADigitalSignature, covering a device
 * fingerprint, risk types and the soft-token calls initSoftToken, plantSeed and getSoftToken. Each
 * method answers through a PromiseResolver and never rejects. Results are wrapped by
 * BridgeResults.success, while missing fields and caught exceptions map to ResponseFactory.error
 * and unsupported devices map to notSupported. Every method except getDeviceFingerprint first
 * calls isSupported with the application context. Request bodies arrive as JSON strings and are
 * decoded by BaseResult.fromJson.
 */
package com.dalveren.addon.digitalsignature.bridge.react

import auth.SpdtAuthenticator
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.util.BGThreadUtil
import app.response.ResponseFactory
import app.base.BaseResult
import result.BridgeResults
import digitalsignature.FingerprintResponse
import digitalsignature.InitSoftTokenRequest
import digitalsignature.InitSoftTokenResponse
import digitalsignature.PlantSeedRequest
import digitalsignature.PlantSeedResponse
import digitalsignature.RiskResponse
import digitalsignature.SoftTokenRequest
import digitalsignature.SoftTokenResponse

@ReactModule(name = RNDigitalSignatureModule.NAME)
class RNDigitalSignatureModule(context: ReactApplicationContext, private val provider: SpdtAuthenticator) : ReactContextBaseJavaModule(context) {
    override fun getName(): String {
        return NAME
    }

    /**
     * The params argument is not read and no support check is made. buildToken runs on the calling
     * thread, and any exception it throws becomes ResponseFactory.error.
     */
    @ReactMethod
    fun getDeviceFingerprint(params: String?, promise: Promise) {
        val resolver = PromiseResolver<Any>(promise)
        try {
            val fingerprint = provider.buildToken(reactApplicationContext)
            resolver.resolve(BridgeResults.success(FingerprintResponse(fingerprint)))
        } catch (e: Exception) {
            resolver.resolve(ResponseFactory.error())
        }
    }

    @ReactMethod
    fun getRisk(params: String?, promise: Promise) {
        val resolver = PromiseResolver<Any>(promise)
        try {
            if (!provider.isSupported(reactApplicationContext)) {
                resolver.resolve(ResponseFactory.notSupported())
                return
            }
            // Only getRisk defers its provider work through BGThreadUtil.post. The inner try turns
            // failures inside the block into ResponseFactory.error, because the block may run
            // after the outer try has already exited.
            BGThreadUtil.post {
                try {
                    val riskResponse = RiskResponse(provider.getSpsTypes())
                    resolver.resolve(BridgeResults.success(riskResponse))
                } catch (e: Exception) {
                    resolver.resolve(ResponseFactory.error())
                }
            }
        } catch (e: Exception) {
            resolver.resolve(ResponseFactory.error())
        }
    }

    @ReactMethod
    fun getSoftToken(params: String?, promise: Promise) {
        val resolver = PromiseResolver<Any>(promise)
        try {
            if (!provider.isSupported(reactApplicationContext)) {
                resolver.resolve(ResponseFactory.notSupported())
                return
            }
            // If decoding yields null or the uid field is absent, uid is null and the call ends
            // with an error result. A decoding exception lands in the catch instead.
            val request = BaseResult.fromJson(params, SoftTokenRequest::class.java)
            val uid = request?.uid
            if (uid == null) {
                resolver.resolve(ResponseFactory.error())
                return
            }
            val token = provider.buildSeed(uid)
            resolver.resolve(BridgeResults.success(SoftTokenResponse(token)))
        } catch (e: Exception) {
            resolver.resolve(ResponseFactory.error())
        }
    }

    @ReactMethod
    fun initSoftToken(params: String?, promise: Promise) {
        val resolver = PromiseResolver<Any>(promise)
        try {
            if (!provider.isSupported(reactApplicationContext)) {
                resolver.resolve(ResponseFactory.notSupported())
                return
            }
            val request = BaseResult.fromJson(params, InitSoftTokenRequest::class.java)
            val sessionId = request?.sessionId

            if (sessionId == null) {
                resolver.resolve(ResponseFactory.error())
                return
            }
            val encrypted = provider.encryptSession(sessionId)
            // Both null and an empty string from encryptSession count as failure, so a success
            // always carries a non-empty encrypted session together with the true flag.
            if (encrypted.isNullOrEmpty()) {
                resolver.resolve(ResponseFactory.error())
                return
            }
            resolver.resolve(BridgeResults.success(InitSoftTokenResponse(true, encrypted)))
        } catch (e: Exception) {
            resolver.resolve(ResponseFactory.error())
        }
    }

    @ReactMethod
    fun plantSeed(params: String?, promise: Promise) {
        val resolver = PromiseResolver<Any>(promise)
        try {
            if (!provider.isSupported(reactApplicationContext)) {
                resolver.resolve(ResponseFactory.notSupported())
                return
            }
            val request = BaseResult.fromJson(params, PlantSeedRequest::class.java)
            val sessionId: String? = request?.sessionId
            val uid: String? = request?.uid
            val seed: String? = request?.seed

            // All of sessionId, uid and seed must be present, and if any is null verifySession is
            // not called. For example, a body with uid and seed but no sessionId resolves
            // ResponseFactory.error.
            if (sessionId == null || uid == null || seed == null) {
                resolver.resolve(ResponseFactory.error())
                return
            }
            // The verifySession result is wrapped in a success response exactly as returned, so a
            // negative outcome from it is not turned into an error here.
            val planted = provider.verifySession(uid, sessionId, seed)
            resolver.resolve(BridgeResults.success(PlantSeedResponse(planted)))
        } catch (e: Exception) {
            resolver.resolve(ResponseFactory.error())
        }
    }

    companion object {
        const val NAME = "GADigitalSignature"
    }
}
