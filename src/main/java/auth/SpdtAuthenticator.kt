/*
 * Declares session verification, device support checks, token and seed building, and session
 * encryption for implementers to supply.
 */
package auth

import android.content.Context

import com.dalveren.sdk.spspdt.SPSType

interface SpdtAuthenticator {
    fun verifySession(uid: String, sessionId: String, seed: String): Boolean
    fun isSupported(context: Context): Boolean
    fun getSpsTypes(): List<SPSType>
    fun buildToken(context: Context): String
    fun buildSeed(uid: String): String
    /**
     * The result is nullable, so callers must handle null.
     */
    fun encryptSession(sessionId: String): String?
}
