/*
 * Reports one user ID to the SDK, starting from a literal default and changed only by setUserId.
 */
package app.modules

import com.dalveren.sdk.modules.app.userinfo.UserInfoData
import com.dalveren.sdk.modules.app.userinfo.UserInfoModule

class UserInfoProvider : UserInfoModule {
  private var userId: Long = 123123

  override fun getUserInfoData(): UserInfoData = UserInfoData.Builder().userId(userId).build()
  fun setUserId(userId: Long) {
    this.userId = userId
  }
}
