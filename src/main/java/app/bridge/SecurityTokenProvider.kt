/*
 * Reports the SecuritySDK device fingerprint as the identifier, or an empty string when it returns
 * null.
 */
package app.bridge

import android.content.Context
import com.dalveren.foody.driver.security.SecuritySDK
import sdkapi.IdentifierProvider

class SecurityTokenProvider : IdentifierProvider {
    override fun getIdentifier(context: Context): String {
        return SecuritySDK.getDeviceFingerPrint() ?: ""
    }
}
