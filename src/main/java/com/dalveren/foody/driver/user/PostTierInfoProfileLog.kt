/*
 * Lazily logs a successful profile response, so the text comes from the response's string form,
 * built only when invoke runs.
 */
package com.dalveren.foody.driver.user

import com.dalveren.foody.driver.user.model.UserProfileResponse
import prefs.Result2 as Result

private class PostTierInfoProfileLog(private val profileRsp: Result.Success<UserProfileResponse>) :
  kotlin.Function0<String> {

  override fun invoke(): String = "postTierInfoByProfileRsp() >>> $profileRsp"
}
