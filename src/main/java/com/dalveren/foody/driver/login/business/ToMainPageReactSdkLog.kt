/*
 * Builds a log line reporting the given React SDK init flag; a null flag prints as null.
 */
package com.dalveren.foody.driver.login.business

internal class ToMainPageReactSdkLog(private val isRnSdkInit: Boolean?) : () -> String {
    override fun invoke(): String {
        return "reactsdk init $isRnSdkInit"
    }
}
