package login

import app.login.callback.BaseCallback

/**
 * Told when the driver logs in or out; registered with LoginRepository.addObserver, which calls
 * release() on login and prepare() on logout.
 */
interface LoginStateListener : BaseCallback {
    fun onLogin()

    fun onLogout()

    override fun release() = onLogin()

    override fun prepare() = onLogout()
}
