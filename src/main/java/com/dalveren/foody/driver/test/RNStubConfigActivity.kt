package com.dalveren.foody.driver.test

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import base.BaseActivity
import sp.BooleanSpDelegate
import sp.StringSpDelegate

/**
 * Debug page for the React Native stub containers: turns stub debugging on or off and edits the
 * pages kept out of the stubs, in the settings RNContainers reads ("global": enable_stub_debug,
 * exclusivePages).
 */
class RNStubConfigActivity : BaseActivity() {

    private var stubDebugEnable by BooleanSpDelegate("global", "enable_stub_debug", false)
    private var exclusivePages by StringSpDelegate("global", "exclusivePages", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("RN Stub Config")
        val enable = Switch(this).apply {
            text = "Stub debug"
            isChecked = stubDebugEnable
            setOnCheckedChangeListener { _, checked -> stubDebugEnable = checked }
        }
        val pages = EditText(this).apply {
            hint = "exclusive pages"
            setText(exclusivePages)
        }
        val save = Button(this).apply {
            text = "Save"
            setOnClickListener {
                exclusivePages = pages.text.toString()
                finish()
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(enable)
            addView(pages)
            addView(save)
        })
    }
}
