/*
 * Answers the web page's "getUserInfo" bridge action with a session built from the stored driver
 * info and a freshly fetched profile name. The handler takes no request body. It launches a
 * coroutine on the IO dispatcher and responds once with a LoginResponse.
 */
package com.dalveren.foody.driver.hybrid.bridge

import android.content.Context
import app.bridge2.LoginResponse
import app.dto.UserSession
import app.json.holder.WebViewHandler
import app.threading.HandlerDispatchers
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.user.UserManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import prefs.Result2

class GetUserInfoModule(context: Context) :
    WebViewHandler<Void, LoginResponse>(context, Void::class.java, LoginResponse::class.java) {

    override fun getActionName(): String {
        return "getUserInfo"
    }

    override fun onBridgeCalled(request: Void?) {
        // The profile fetch runs off the calling thread, and respond is called from inside this IO
        // coroutine.
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            val userMeResponse = UserManager.fetchUserProfile()
            val userInfo = LoginRepository.driverInfo
            // The user id and the driver id both get userIdAsString. The name stays null unless
            // the fetch returned Result2.Success with a profile.
            respond(
                LoginResponse(
                    UserSession.Builder().setUserId(userInfo.userIdAsString)
                        .setDriverId(userInfo.userIdAsString).setToken(userInfo.tobToken)
                        .setName((userMeResponse as? Result2.Success)?.data?.profile?.name).build()
                )
            )
        }
    }
}
