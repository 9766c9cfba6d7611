/*
 * Builds a bridge package whose module list holds a login action and a logout action, both sharing
 * the factory's one authenticator; when no context is given the list is empty.
 */
package app.auth3

import android.content.Context
import app.web.bridge.BridgeModule
import app.web.bridge.BridgePackage
import livechat.login.LoginAction
import livechat.login.LogoutAction

/**
 * 用于生产组件：LogIn、Logout
 */
abstract class AuthTaskFactory(val provider: LoginAuthenticator) {
    open fun createTasks(context: Context?): BridgePackage = object : BridgePackage {
        override fun getModules(): List<BridgeModule<*, *>> = when (context) {
            null -> emptyList()
            else -> arrayListOf(
                LoginAction(context, provider),
                LogoutAction(context, provider)
            )
        }
    }
}
