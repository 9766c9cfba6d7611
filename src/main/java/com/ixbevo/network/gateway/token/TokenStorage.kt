/*
 * Persists a single TokenInfo in SharedPreferences obtained from SafelySpManager, stored as Gson
 * JSON encoded to Base64 under one fixed key. The preferences and the Gson instance are created on
 * first use. Reads and writes catch their own exceptions: a failed decode or parse yields null,
 * and a failed save writes nothing.
 */
package com.ixbevo.network.gateway.token

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import auth3.TokenInfo
import com.google.gson.Gson
import com.dalveren.foody.common.framework.sp.SafelySpManager
import app.crypto.CryptoFacade

class TokenStorage(private val context: Context) {

    // 存储标签
    private val tag = "AuthCenter"

    // 懒加载SP
    private val sharedPreferencesLazy = lazy {
        // If the manager returns null, the !! throws on the first access to sharedPreferences, not
        // at construction.
        SafelySpManager.getSafelySp(tag, Context.MODE_PRIVATE)!!
    }

    // 懒加载Gson
    private val gsonLazy = lazy {
        Gson()
    }

    // 懒加载加密类
    private val cipherLazy = lazy {
        CryptoFacade.init(context)
        CryptoFacade
    }

    companion object {
        const val TAG = "TokenStorage"
        private const val TK_PREFIX = "ti_"
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously.
     */
    fun clearToken() {
        sharedPreferences.edit()
            .remove(getStorageKey())
            .apply()
    }

    fun getTokenInfo(): TokenInfo? {
        Log.d(TAG, "[getTokenInfo] tokenInfo is null, get it from SP.")
        // A missing key and a stored empty string both lead to the null return below.
        val tokenStr = sharedPreferences.getString(getStorageKey(), "") ?: ""
        if (tokenStr.isEmpty()) {
            return null
        }
        Log.d(TAG, "[getTokenInfo] 读取的token信息")
        var tokenInfo: TokenInfo? = null
        // Invalid Base64 (IllegalArgumentException) and malformed JSON are both caught here, so
        // the method returns null instead of throwing.
        try {
            val tmp = decodeBase64(tokenStr)
            Log.d(TAG, "[getTokenInfo] tokenInfo decoded")
            tokenInfo = gson.fromJson(tmp, TokenInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return tokenInfo
    }

    /**
     * A null argument is logged and ignored, leaving any stored token in place.
     */
    fun saveTokenInfo(tokenInfo: TokenInfo?) {
        if (tokenInfo == null) {
            Log.w(TAG, "[saveTokenInfo] tokenInfo is null.")
            return
        }
        try {
            val tokenString = gson.toJson(tokenInfo)
            val tokenStringEnc = encodeBase64(tokenString)
            Log.d(TAG, "[saveTokenInfo] tokenInfo encoded")
            val edit = sharedPreferences.edit()
            Log.d(TAG, "[saveTokenInfo] 保存的token信息")
            edit.putString(getStorageKey(), tokenStringEnc)
            edit.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun decodeBase64(input: String): String {
        // NO_WRAP matches encodeBase64, so the stored value has no line breaks.
        val decoded = android.util.Base64.decode(input, android.util.Base64.NO_WRAP)
        return String(decoded, Charsets.UTF_8)
    }

    private fun encodeBase64(input: String): String {
        return android.util.Base64.encodeToString(input.toByteArray(Charsets.UTF_8), android.util.Base64.NO_WRAP)
    }

    private val gson: Gson
        get() = gsonLazy.value

    private val sharedPreferences: SharedPreferences
        get() = sharedPreferencesLazy.value

    /**
     * Every call returns the same key, so a new save overwrites the previous token and only one is
     * ever kept.
     */
    private fun getStorageKey(): String {
        return TK_PREFIX
    }

}
