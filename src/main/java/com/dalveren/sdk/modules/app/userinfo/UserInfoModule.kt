package com.dalveren.sdk.modules.app.userinfo

/**
 * The signed-in user as the SDK sees it.
 */
interface UserInfoModule {
    fun getUserInfoData(): UserInfoData
}
