/*
 * Shows a test screen: inflates a data-bound layout and attaches the activity-scoped view model;
 * if the layout resource is missing, it passes the exception and activity to AOPHelper and stops.
 */
package com.dalveren.foody.driver.test

import android.content.res.Resources
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.binding.LoginScopeBinding
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R

class LoginScopeTestActivity : AppCompatActivity() {

    private val viewModel: LoginScopeViewModule by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding: LoginScopeBinding
        // binding is a val assigned only here, so the catch must return before setViewModel reads
        // it.
        try {
            binding = DataBindingUtil.setContentView(this, R.layout.activity_test_login_scope)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        binding.setViewModel(viewModule)
    }

    val viewModule: LoginScopeViewModule get() = viewModel

    companion object {

    }
}
