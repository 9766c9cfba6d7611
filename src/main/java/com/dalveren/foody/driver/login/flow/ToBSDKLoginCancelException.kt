package com.dalveren.foody.driver.login.flow

/**
 * The ToB web login screen closed before a login or sign-up result came back.
 */
class ToBSDKLoginCancelException : Exception("ToB login page closed before a result")
