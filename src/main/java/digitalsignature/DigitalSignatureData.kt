package digitalsignature

import app.base.BaseResult
import com.dalveren.sdk.spspdt.SPSType
import com.google.gson.annotations.SerializedName

/** The requests and answers of the digital signature bridge (GADigitalSignature). */
data class FingerprintResponse(@SerializedName("fingerprint") val fingerprint: String) : BaseResult()

data class RiskResponse(@SerializedName("spsTypes") val spsTypes: List<SPSType>) : BaseResult()

data class SoftTokenRequest(@SerializedName("uid") val uid: String? = null) : BaseResult()

data class SoftTokenResponse(@SerializedName("token") val token: String) : BaseResult()

data class InitSoftTokenRequest(@SerializedName("sessionId") val sessionId: String? = null) : BaseResult()

data class InitSoftTokenResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("encryptedSession") val encryptedSession: String
) : BaseResult()

data class PlantSeedRequest(
    @SerializedName("sessionId") val sessionId: String? = null,
    @SerializedName("uid") val uid: String? = null,
    @SerializedName("seed") val seed: String? = null
) : BaseResult()

data class PlantSeedResponse(@SerializedName("planted") val planted: Boolean) : BaseResult()
