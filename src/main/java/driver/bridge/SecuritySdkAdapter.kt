package driver.bridge

import android.content.Context
import auth.SpdtAuthenticator
import com.dalveren.foody.driver.security.SecuritySDK
import com.dalveren.sdk.spspdt.SPSType

/**
 * Hiện thực interface [SpdtAuthenticator] cho [RNDigitalSignatureModule]
 *
 * Khi cần dùng fun nào trong [SecuritySDK] thì cứ gọi fun đó
 */
class SecuritySdkAdapter : SpdtAuthenticator {

    /**
     * Trả về kết quả phân tích environment từ [SecuritySDK]
     */
    override fun getSpsTypes(): List<SPSType> {
        // Each SDK risk type maps to the same-named value and anything else becomes UNINIT, so the
        // result has one entry per SDK entry, in the same order.
        val result: List<SPSType> = SecuritySDK.riskSet.toList().map { type ->
            return@map when (type) {
                com.dalveren.shpssdk.SPSType.SAFETY -> SPSType.SAFETY
                com.dalveren.shpssdk.SPSType.DEBUG -> SPSType.DEBUG
                com.dalveren.shpssdk.SPSType.EMULATOR -> SPSType.EMULATOR
                com.dalveren.shpssdk.SPSType.HOOK -> SPSType.HOOK
                com.dalveren.shpssdk.SPSType.ROOT -> SPSType.ROOT
                // các giá trị khác trả về UNINIT
                else -> SPSType.UNINIT
            }
        }
        return result
    }

    /**
     * Lấy device fingerprint từ sdk
     */
    override fun buildToken(context: Context): String {
        // A null fingerprint becomes an empty string; the methods below do the same, so callers
        // never receive null.
        return SecuritySDK.getDeviceFingerPrint() ?: ""
    }

    override fun buildSeed(uid: String): String {
        return SecuritySDK.getSoftToken(uid) ?: ""
    }

    override fun encryptSession(sessionId: String): String {
        return SecuritySDK.initSoftToken(sessionId) ?: ""
    }

    override fun isSupported(context: Context): Boolean {
        return SecuritySDK.ready
    }

    override fun verifySession(
        uid: String,
        sessionId: String,
        seed: String
    ): Boolean {
        return SecuritySDK.plantSeed(uid, sessionId, seed)
    }
}
