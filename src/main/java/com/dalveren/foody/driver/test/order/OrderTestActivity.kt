/*
 * Builds a test screen that lists mock order push payloads kept in asset folders and, when one is
 * tapped, reads it and passes it to MockPushHelper.mock with two toggle flags and an optional
 * matching detail payload. onCreate inflates the layout, adds the two toggle buttons, then starts
 * initData. initData scans the asset folders on an IO dispatcher, fills detailPaths and queues
 * view-building jobs that later run on the main dispatcher. Click handlers read detailPaths and
 * the two flags at tap time, so each push uses the current toggle state.
 */
package com.dalveren.foody.driver.test.order

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import appstate.AppContextHolder
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import reporting.ErrorReporter
import java.io.InputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.GLog as DebugLog
import app.threading.HandlerDispatchers

class OrderTestActivity: AppCompatActivity() {
    companion object

    /**
     * Folders are scanned in this order, and each one produces a title followed by its payload
     * buttons.
     */
    private val orderFolders = arrayOf(
        //单商品订单
        "order",
        //多商品订单
        "groupOrder",
        //融合订单
        "fusionOrder",
        //越南订单
        "vnOrder",
    )

    /**
     * A file whose name contains any of these substrings is skipped entirely, both as a button and
     * as a detail.
     */
    private val ignoreKeywords = arrayOf("N/A")

    /**
     * Maps an outline file's base name to the asset path of its "_detail" companion, e.g. "a" to
     * "order/a_detail.json". Keys carry no folder, so a base name repeated in a later folder
     * replaces the earlier entry.
     */
    private val detailPaths = HashMap<String, String>()

    /**
     * Passed to MockPushHelper.mock on each tap; starts off and is flipped by the offline button.
     */
    private var offlineEnabled = false

    /**
     * Passed to MockPushHelper.mock on each tap; starts on and is flipped by the convert button.
     */
    private var convertEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // If the layout is missing, the activity finishes before any button is added, since
            // addButton needs upper from this layout.
            setContentView(R.layout.activity_test_order)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        addConvertButton()
        addOfflineButton()
        initData()
    }

    private fun addConvertButton() {
        val convertBtn = addButton(
            if (convertEnabled) "转换数据成新订单(on)" else "转换数据成新订单(off)",
        )
        convertBtn.setOnClickListener {
            // The label is rebuilt from the new value, so the text always matches the flag.
            convertEnabled = !convertEnabled
            convertBtn.text = if (convertEnabled) "转换数据成新订单(on)" else "转换数据成新订单(off)"
        }
    }

    @SuppressLint("SetTextI18n")
    private fun addOfflineButton() {
        val offlineBtn = addButton(
            if (offlineEnabled) "切换推送渠道(离线)" else "切换推送渠道(在线)",
        )
        offlineBtn.setOnClickListener {
            offlineEnabled = !offlineEnabled
            offlineBtn.text = if (offlineEnabled) "切换推送渠道(离线)" else "切换推送渠道(在线)"
        }
    }

    private fun addButton(name: String): Button {
        val btn = Button(this)
        btn.text = name
        btn.height = LinearLayout.LayoutParams.WRAP_CONTENT
        btn.width = LinearLayout.LayoutParams.MATCH_PARENT
        // Views are appended in call order, so the two toggles sit above everything initData adds.
        upper.addView(btn)
        return btn
    }

    // Reads an asset as text; open/read failures are logged and reported, yielding null
    private fun readAssetText(name: String): String? {
        val inputStream: InputStream? = try {
            resources.assets.open(name)
        } catch (e: Throwable) {
            if (AppContextHolder.isDebug()) {
                Log.d("safelyCreate", e.message.toString())
            }
            ErrorReporter.report(e, "safelyCreate fail")
            null
        }
        // Stays null when opening or reading fails, and close is still attempted in finally; close
        // failures are only logged in debug builds.
        var text: String? = null
        if (inputStream != null) {
            try {
                text = String(inputStream.readBytes())
            } catch (e: Throwable) {
                if (AppContextHolder.isDebug()) {
                    Log.d("safelyUse", "block:${e.message}")
                }
                ErrorReporter.report(e, "safelyUse block fail")
            } finally {
                try {
                    inputStream.close()
                } catch (e: Throwable) {
                    if (AppContextHolder.isDebug()) {
                        Log.d("safelyUse", "close:${e.message}")
                    }
                }
            }
        }
        return text
    }

    private fun initData() {
        // Asset listing runs off the main thread, and view creation is queued as Runnables for the
        // main thread.
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            val updateUIJobs = mutableListOf<Runnable>()
            orderFolders.forEach { orderFolder ->
                updateUIJobs.add {
                    val title = TextView(this@OrderTestActivity)
                    title.text = orderFolder
                    upper.addView(title)
                }
                val files = resources.assets.list(orderFolder)
                // A null listing skips the folder, leaving only its title.
                files?.forEach { fullName ->
                    //ignore files by keyword
                    val ignore = ignoreKeywords.any { fullName.contains(it) }
                    if (!ignore) {
                        val index = fullName.lastIndexOf('.')
                        // For example, "a_detail.json" becomes "a_detail", and a name with no dot
                        // is kept whole.
                        val simpleName = if (index >= 0) fullName.substring(0, index) else fullName
                        val assetsRelativePath = "$orderFolder/$fullName"
                        //找到原始订单的详情包的路径
                        if (simpleName.endsWith("_detail")) {
                            // Drops the 7 characters of "_detail", so "a_detail" becomes "a".
                            val outlineSimpleName = simpleName.substring(0, simpleName.length - 7)
                            detailPaths[outlineSimpleName] = assetsRelativePath
                            DebugLog.d("MockPush#Activity") { "[initData] map outline($outlineSimpleName) to detail($assetsRelativePath)" }
                        } else {
                            updateUIJobs.add {
                                addMockProtocolItem(assetsRelativePath, simpleName)
                            }
                        }
                    }
                }
            }
            // The jobs run only after the whole scan ends, so detailPaths is complete before any
            // button can be tapped.
            GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
                updateUIJobs.forEach { it.run() }
            }
        }
    }

    private fun addMockProtocolItem(assetsRelativePath: String, simpleName: String) {
        addButton(simpleName).setOnClickListener {
            val mockData = readAssetText(assetsRelativePath)
            DebugLog.d("MockPush#Activity") { "[mockPush] push $assetsRelativePath = $mockData" }
            val detailPath = detailPaths[simpleName]
            // If there is no detail mapping, null is passed as the detail.
            val pushDetail = if (detailPath.isNullOrEmpty()) null else readAssetText(detailPath)
            DebugLog.d("MockPush#Activity") { "[mockPush] detail $detailPath = $pushDetail" }
            // If the main payload can't be read, nothing is pushed, even though the detail was
            // already read.
            if (mockData == null) return@setOnClickListener
            MockPushHelper.mock(
                mockData,
                convertEnabled,
                offlineEnabled,
                pushDetail
            )
        }
    }
}
