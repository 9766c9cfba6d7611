/*
 * Names the five login states that the state machine reports to callers.
 */
package com.dalveren.foody.driver.login.state

enum class EnumLoginState {

    LOGOUT,

    REGISTER,

    LOGIN,

    UNREGISTER,

    FAKE_LOGIN

}
