/*
 * Shows the navigation-app settings screen, reached through its router path, and binds the layout
 * to a MapAppViewModel and a click listener. A missing layout resource logs the error and closes
 * the screen instead of crashing.
 */
package com.dalveren.foody.driver.setting

import android.content.res.Resources
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.binding.NavigationRadioBinding
import app.settings2.MapAppViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import base.BaseActivity

@Route(path = "/driver/navigation_settings")
public class NavigationSettingsActivity() : BaseActivity() {
    /**
     * Created lazily by the activity's ViewModel store, so it survives rotation and the same
     * instance backs both the binding and the listener.
     */
    private val mViewModule: MapAppViewModel by viewModels<MapAppViewModel>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val settingBinding: ViewDataBinding
        try {
            settingBinding = DataBindingUtil.setContentView(this, R.layout.activity_navigation_settings)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        // The cast relies on activity_navigation_settings generating NavigationRadioBinding; any
        // other binding type would throw here.
        val binding = settingBinding as NavigationRadioBinding
        binding .setSettingModel(this.mViewModule)
        binding.setNavigationListener(NavigationListener())
        this.adaptImmersion(this.findViewById<RobotoToolBar>(R.id.toolbar), this.getResources().getString(R.string.navigation_setting))
    }

    public inner class NavigationListener() {
        /**
         * Persists the choice before leaving; goBack leaves without saving.
         */
        public fun saveAndExit() {
            this@NavigationSettingsActivity.mViewModule.saveMapPackage()
            this@NavigationSettingsActivity.onBackPressed()
        }

        public fun goBack() = this@NavigationSettingsActivity.onBackPressed()
    }
}
