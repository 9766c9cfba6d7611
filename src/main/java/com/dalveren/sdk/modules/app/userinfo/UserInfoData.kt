package com.dalveren.sdk.modules.app.userinfo

/**
 * The signed-in user's id (-1 when nobody is signed in), built through [Builder].
 */
class UserInfoData private constructor(val userId: Long) {

    class Builder {
        private var userId = -1L

        fun userId(value: Long) = apply { userId = value }
        fun build() = UserInfoData(userId)
    }
}
