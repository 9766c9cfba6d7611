package app.login.callback

import androidx.annotation.AnyThread
import com.dalveren.foody.driver.login.state.EnumLoginState

/**
 * Short Description:  LoginStateCallback interface
 */
interface LoginStateCallback : BaseCallback {

    /**
     * Callback for when the login state changes.
     *
     * @param state The current login state.
     * @param msg   The message accompanying the state.
     */
    @AnyThread
    fun onLoginStateChanged(state: EnumLoginState, msg: String)
}
