package app.dto

import com.google.gson.annotations.SerializedName

/**
 * The signed-in driver as the web pages and JS read it: ids, the session token and the name.
 */
data class UserSession(
    @SerializedName("userid")
    val userid: String? = null,
    @SerializedName("driverId")
    val driverId: String? = null,
    @SerializedName("shopee_token")
    val shopeeToken: String? = null,
    @SerializedName("username")
    val username: String? = null
) {
    class Builder {
        private var userId: String? = null
        private var driverId: String? = null
        private var token: String? = null
        private var name: String? = null

        fun setUserId(userId: String?) = apply { this.userId = userId }

        fun setDriverId(driverId: String?) = apply { this.driverId = driverId }

        fun setToken(token: String?) = apply { this.token = token }

        fun setName(name: String?) = apply { this.name = name }

        fun build() = UserSession(userId, driverId, token, name)
    }
}
