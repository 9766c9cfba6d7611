/*
 * Holds an account record that is assembled through the nested Builder and then written or read by
 * Gson under the keys in its SerializedName annotations. Each Builder setter returns the same
 * Builder so calls can chain, and build copies the four stored values into a new AccountInfo.
 */
package app.account

import app.base.BaseResult
import com.google.gson.annotations.SerializedName

class AccountInfo private constructor(builder: Builder) : BaseResult() {

    @SerializedName("userid")
    private var userId: String? = builder.userId

    @SerializedName("accountType")
    private var accountType = 0

    @SerializedName("username")
    private var userName: String? = null

    @SerializedName("tobToken")
    private var tobToken: String? = builder.tobToken

    /**
     * accountType and userName start as 0 and null in their declarations and only take the
     * builder's values here, after the property initializers above have run.
     */
    init {
        accountType = builder.accountType
        userName = builder.userName
    }

    /**
     * Each field has a chained setter: userId, name (userName), tobToken and type (accountType).
     */
    class Builder {
        var userId: String? = null
        var accountType = 0
        var userName: String? = null
        var tobToken: String? = null
        fun userId(uid: String?): Builder {
            userId = uid
            return this
        }

        fun name(name: String?) = apply { userName = name }

        fun tobToken(token: String?) = apply { tobToken = token }

        fun type(type: Int) = apply { accountType = type }

        fun build(): AccountInfo {
            return AccountInfo(this)
        }
    }
}
