/*
 * Language settings screen reached through the ARouter path "/driver/language". onCreate inflates
 * the data-binding layout, binds LanguageSettingsViewModel and an ActionHandler whose methods the
 * layout calls, and then sets up the toolbar with the language title. If the layout resource
 * cannot be found, the exception is logged and the activity finishes instead of crashing.
 */
package com.dalveren.foody.driver.setting

import android.content.res.Resources
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import base.BaseActivity
import app.binding.LanguageBindingBase
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import app.settings2.LanguageSettingsViewModel

@Route(path = "/driver/language")
class LanguageActivity : BaseActivity() {
    /**
     * viewModels() scopes the model to this activity, so it outlives configuration changes such as
     * rotation.
     */
    private val viewModule: LanguageSettingsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only Resources.NotFoundException is caught. The return skips binding and toolbar setup,
        // which would otherwise use a missing layout.
        val binding = try {
            DataBindingUtil.setContentView<LanguageBindingBase>(
                this,
                R.layout.activity_language
            )
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        binding.apply {
            setViewModel(viewModule)
            setHandler(ActionHandler())
        }

        adaptImmersion(findViewById<RobotoToolBar>(R.id.toolbar), resources.getString(R.string.language))

    }

    // click handlers bound in the layout
    inner class ActionHandler {
        fun onBackClick() {
            onBackPressed()
        }

        fun onLanguageClick() {
            // The activity itself is passed to confirmLanguage.
            viewModule.confirmLanguage(this@LanguageActivity)
        }
    }

    companion object {
        private const val TAG = "LanguageActivity"
    }
}
