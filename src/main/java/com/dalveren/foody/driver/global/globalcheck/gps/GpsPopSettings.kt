package com.dalveren.foody.driver.global.globalcheck.gps

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.dalveren.foody.driver.abtest.abt.AbTestManager
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import prefs.MmkvPrefsCache

/** How long (ms) a pop may hold the screen when pops time out. */
const val DEFAULT_POPUP_TIME_OUT = 10_000L

/** The pops' shared switches; with the advance fix on, blocking pops time out. */
object PopupPool {
    val instance get() = this

    private val advanceFix = MutableLiveData(false)

    fun getAdvanceFix(): MutableLiveData<Boolean> = advanceFix
}

/** The GPS pop switch per city id (1 = on), from the AB-test platform's config. */
class GeoConfigMap(@SerializedName("geo") val geo: Map<Int, Int> = emptyMap())

class GpsAbConfig(@SerializedName("geoConfigMap") val geoConfigMap: GeoConfigMap = GeoConfigMap())

internal val abConfig: GpsAbConfig
    get() = AbTestManager.getV2Config()
        ?.let { runCatching { Gson().fromJson(it, GpsAbConfig::class.java) }.getOrNull() }
        ?: GpsAbConfig()

/** The React Native side's key-value store, where the debug panel keeps its GPS pop switch. */
internal object rnMMKV {
    val isGPSPopNotifyEnable: Boolean
        get() = MmkvPrefsCache.getPreferences("RN_MMKV").getBoolean("isGPSPopNotifyEnable", false)
}

/** Location providers switched on or off: the GPS state is checked again. */
class GpsProvidersReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        GPSEnableDetector.invokeCheck()
    }
}
