/*
 * Measures received bytes between startSampling and stopSampling and feeds them to the Facebook
 * connection-class library, which supplies bandwidth quality and download speed. Byte counts come
 * from TrafficStats with loopback traffic subtracted, and any unreadable count is marked with the
 * UNSUPPORTED sentinel. init and exit register and remove a listener that only logs quality
 * changes.
 */
package com.dalveren.apm.netquality.speed

import android.net.TrafficStats
import android.os.SystemClock
import com.facebook.network.connectionclass.ConnectionClassManager
import com.facebook.network.connectionclass.ConnectionQuality
import com.dalveren.apm.base.log.ApmLog
import java.lang.reflect.Method

class NetSpeedManager {

    companion object {
        private const val UNSUPPORTED = -1L
        private const val TAG = "NetQualityManager"
        private const val LOOPBACK_IFACE = "lo"
    }

    private val connectListener = object : ConnectionClassManager.ConnectionClassStateChangeListener {
        override fun onBandwidthStateChange(bandwidthState: ConnectionQuality) {
            ApmLog.d(TAG, "[bandWidthStateChange] $bandwidthState")
        }
    }
    /**
     * Looked up once by reflection; if missing, loopback reads, and so every byte reading, come
     * back UNSUPPORTED.
     */
    private val getRxBytesMethod: Method? = try {
        TrafficStats::class.java.getDeclaredMethod("getRxBytes", String::class.java)
    } catch (e: Exception) {
        null
    }

    /**
     * If this first reading is UNSUPPORTED, both sampling methods return at once for the object's
     * whole life.
     */
    private var dataBytes = getRxBytes()
    private var lastSamplingTime = SystemClock.elapsedRealtime()

    private fun getLoopbackRxBytes(): Long {
        return try {
            (getRxBytesMethod?.invoke(null, LOOPBACK_IFACE) as? Long) ?: UNSUPPORTED
        } catch (e: Exception) {
            UNSUPPORTED
        }
    }

    private fun getRxBytes(): Long {
        val totalRxBytes = getTotalRxBytes()
        val loopbackRxBytes = getLoopbackRxBytes()
        // Example: 10,000 total bytes with 1,500 on loopback gives 8,500; if either side is
        // unreadable the result is UNSUPPORTED.
        return if (totalRxBytes != UNSUPPORTED && loopbackRxBytes != UNSUPPORTED) {
            totalRxBytes - loopbackRxBytes
        } else {
            UNSUPPORTED
        }
    }

    fun startSampling() {
        if (dataBytes == UNSUPPORTED) return
        dataBytes = getRxBytes()
        lastSamplingTime = SystemClock.elapsedRealtime()
    }

    fun stopSampling() {
        if (dataBytes == UNSUPPORTED) return
        val nowRxBytes = getRxBytes()
        if (nowRxBytes == UNSUPPORTED) return
        // The end reading becomes the new baseline, so repeated stopSampling calls each report
        // only the bytes and elapsed milliseconds since the previous one.
        val bytesGap = nowRxBytes - dataBytes
        dataBytes = nowRxBytes
        val nowTime = SystemClock.elapsedRealtime()
        val secondsGap = nowTime - lastSamplingTime
        lastSamplingTime = nowTime
        addBandwidth(bytesGap, secondsGap)
    }

    private fun getTotalRxBytes(): Long {
        return try {
            TrafficStats.getTotalRxBytes()
        } catch (e: Exception) {
            UNSUPPORTED
        }
    }

    fun addBandwidth(bytes: Long, timeInMs: Long) {
        ConnectionClassManager.getInstance().addBandwidth(bytes, timeInMs)
    }

    fun bandwidthQuality(): ConnectionQuality {
        return ConnectionClassManager.getInstance().currentBandwidthQuality
    }

    fun downSpeed(): Double {
        return ConnectionClassManager.getInstance().downloadKBitsPerSecond
    }

    internal fun exit() {
        ConnectionClassManager.getInstance().remove(connectListener)
    }

    internal fun init() {
        ConnectionClassManager.getInstance().register(connectListener)
    }
}
