package app.provider

import android.content.Context
import app.auth3.AuthTaskFactory
import app.auth3.LoginAuthenticator
import app.web.bridge.BridgePackage

/**
 * The page's login and logout calls (AuthTaskFactory's tasks). The live chat's initializer adds every package through createModules.
 */
class LoginAdapter(provider: LoginAuthenticator) : AuthTaskFactory(provider) {
    fun createModules(context: Context?): BridgePackage = createTasks(context)
}
