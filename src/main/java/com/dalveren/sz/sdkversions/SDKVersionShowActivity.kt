package com.dalveren.sz.sdkversions

import android.os.Build
import android.os.Bundle
import android.widget.TextView
import app.services.SpearServiceLoader
import base.BaseActivity
import com.dalveren.android.react.service.IReactService

/** Debug page of versions: the Android release and the React Native bundles loaded. */
class SDKVersionShowActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("SDK Versions")
        val bundles = SpearServiceLoader.getService(IReactService::class.java)?.bundleInfo ?: "-"
        setContentView(TextView(this).apply {
            text = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})\nRN bundles: $bundles"
        })
    }
}
