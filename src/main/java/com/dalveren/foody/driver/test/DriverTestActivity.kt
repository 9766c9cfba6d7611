package com.dalveren.foody.driver.test

import android.os.Bundle
import android.widget.TextView
import base.BaseActivity
import com.dalveren.foody.driver.login.business.LoginRepository

/** Debug page of the driver menu: shows the logged-in driver's session as the menu reads it. */
class DriverTestActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("Driver Test")
        setContentView(TextView(this).apply {
            text = LoginRepository.getDriverInfo().toString()
        })
    }
}
