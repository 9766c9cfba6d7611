/*
 * Hosts the forgot-password navigation graph. It chooses the first screen from the verification
 * type in the launching intent. When the user backs out, it reports a cancellation to the shared
 * auth callback.
 */
package com.dalveren.dalnezo.auth.password.ui.forgetpp

import android.os.Bundle
import androidx.navigation.NavGraph
import com.dalveren.foody.driver.id.R
import com.dalveren.dalnezo.auth.password.model.bean.ForgetPasswordBean
import com.dalveren.dalnezo.common.ui.SppBaseFragmentActivity
import manager.AuthCallbackHolder

class ForgetPasswordActivity : SppBaseFragmentActivity() {

    override fun getNavGraphId(): Int = R.xml.forget_password

    override fun handleBackPress(): Boolean {
        // Sends error code 6 to any pending callback, then clears it so the cancellation is
        // reported at most once. Returning true marks the back press as handled.
        if(AuthCallbackHolder.getInstance().callback != null) {
            AuthCallbackHolder.getInstance().callback.onError(6, "user cancel")
            AuthCallbackHolder.getInstance().callback = null
        }
        finish()
        return true
    }

    override fun onNavGraphReady(navGraph: NavGraph, bundle: Bundle) {
        super.onNavGraphReady(navGraph, bundle)
        val intent = intent
        //根据传入参数的验证类型决定起始页面
        val forgetPasswordBean = intent.getSerializableExtra("key_forget_password_bean") as ForgetPasswordBean?
        when(forgetPasswordBean?.verificationType) {
            2 -> navGraph.startDestination = R.id.VERIFY_OTP
            3 -> navGraph.startDestination = R.id.SET_PASSWORD
            else -> {}
        }
    }

    companion object {}
}
