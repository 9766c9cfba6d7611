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

    /**
     * Values are copied at construction, so later Builder changes never alter a built AccountInfo.
     */
    init {
        accountType = builder.accountType
        userName = builder.userName
    }

    /**
     * Only userId has a chained setter; set accountType and userName through their properties
     * before build.
     */
    class Builder {
        var userId: String? = null
        var accountType = 0
        var userName: String? = null
        fun userId(uid: String?): Builder {
            userId = uid
            return this
        }

        fun build(): AccountInfo {
            return AccountInfo(this)
        }
    }
}
