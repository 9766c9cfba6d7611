/*
 * Demo screen that stalls the main thread in several patterns: buttons post bursts of sleeping
 * messages, start a memory test, install an idle handler or set the touched flag, and each
 * touch-down sleeps. All posted work goes through one main-looper handler, which onDestroy
 * empties.
 */
package com.dalveren.demoluban.portal.block

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.widget.Button
import com.dalveren.luban.LuBanActivity
import com.dalveren.luban.base.logger.LLog
import com.dalveren.foody.driver.id.R
import memory.MemoryTestHelper
import app.albedor.PageTrackingInfo
import app.albedor.PageTrackingProvider

class BlockTestActivity : LuBanActivity() {

    companion object {
        private const val TAG = "LooperActivity"
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set after a delayed touch-down or by the markTouched button; nothing shown here reads it.
     */
    var touched: Boolean = false

    override fun getPageTracking(): PageTrackingProvider = object : PageTrackingProvider {
        override fun getPageTrackingInfo(): PageTrackingInfo {
            return PageTrackingInfo("LooperActivity", false)
        }

    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        LLog.log(TAG, "action: ${ev?.action}")
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            try {
                // Runs on the UI thread for ACTION_DOWN only, so each press holds up input by
                // about one second before it is dispatched further.
                Thread.sleep(1000)
                touched = true
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_block)

        findViewById<Button>(R.id.runMessageTest).setOnClickListener {
            // 大量聚合消息
            repeat(100) {
                mainHandler.post {
                    Thread.sleep(10)
                    LLog.log(TAG, "Test aggregate messages")
                }
            }

            // 正常消息
            mainHandler.post {
                Thread.sleep(100)
                LLog.log(TAG, "Test Normal Message")
            }

            // 积压消息
            repeat(100) {
                // Each waits 180000 ms, three minutes, so all 100 stay queued unless onDestroy
                // removes them first.
                mainHandler.postDelayed({
                    LLog.log("test", "Test Pending Messages")
                }, 180000L)
            }

            // 胖消息
            mainHandler.post {
                Thread.sleep(510)
                LLog.log("test", "Test Fat Messages")
            }
        }

        findViewById<Button>(R.id.memoryTest).setOnClickListener {
            MemoryTestHelper.runTest()
        }

        findViewById<Button>(R.id.idleTest).setOnClickListener {
            addIdleHandler2()
        }

        findViewById<Button>(R.id.markTouched).setOnClickListener {
            markTouched()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null drops every pending runnable of this handler, including the delayed ones; the idle
        // handler added through the queue is not removed here.
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun addIdleHandler2() {
        // Looper.getQueue exists only from API 23, so older devices skip this test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Blocks the main thread once, when its queue becomes idle
            Looper.getMainLooper().queue.addIdleHandler {
                Thread.sleep(1000)
                // Returning false unregisters the handler after its first run.
                false
            }
        }
    }

    private fun markTouched() {
        touched = true
    }

}
