/*
 * Keeps every user's token in one JSON list under the "token" preference key, read and written
 * with Gson. Both methods are synchronized, so a save's read-modify-write cannot interleave with
 * another call on the same instance.
 */
package app.token

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.google.gson.reflect.TypeToken
import com.dalveren.foody.driver.id.R

/**
 * Persistence for [Token] models.
 */
class TokenStorage(context: Context) {
    private val prefs: SharedPreferences = SafelySpManager.getSafelySp(
        context.getString(R.string.spe_token_sp_name), Context.MODE_PRIVATE)!!
    /**
     * Used as the default when the key is absent, so the first read parses an empty list.
     */
    private val emptyTokenListJson = Gson().toJson(emptyList<Token>())

    @Synchronized fun getToken(userId: Long): Token? {
        val json = prefs.getString("token", emptyTokenListJson) ?: return null

        val tokens: List<Token> = Gson().fromJson(json, TokenListReadType().type)
        return tokens.find { it.userId == userId }
    }

    @SuppressLint("ApplySharedPref")
    @Synchronized fun saveToken(userId: Long, token: Token?) {
        val json = prefs.getString("token", emptyTokenListJson) ?: return

        val tokens = Gson().fromJson<List<Token>>(json, TokenListWriteType().type)?.toMutableList() ?: return
        // Removing any existing entry first keeps at most one token per userId, and a null token
        // just deletes the user's entry.
        tokens.find { it.userId == userId }?.run { tokens.remove(this) }
        token?.run {
            tokens.add(this)
        }

        prefs.edit()
            .putString("token", Gson().toJson(tokens))
            .commit()
    }

    class TokenListWriteType : TypeToken<List<Token>>()

    class TokenListReadType : TypeToken<List<Token>>()
}
