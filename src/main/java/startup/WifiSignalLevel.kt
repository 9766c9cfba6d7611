/*
 * Reports the current Wi-Fi signal strength as a level from 0 to 4 by reading the connection's
 * RSSI and scaling it linearly.
 */
package startup

import android.content.Context
import android.net.wifi.WifiManager
import appstate.AppContextHolder

class WifiSignalLevel {

	fun currentLevel(): Int {
		val wifiManager =
			AppContextHolder.getContext().getSystemService(Context.WIFI_SERVICE) as? WifiManager
		// Returns level 0 when the Wi-Fi service or its connection info is unavailable.
		val wifiInfo = wifiManager?.connectionInfo ?: return 0
		return rssiToLevel(rssi = wifiInfo.rssi)
	}

	// Maps the RSSI linearly from [MIN_RSSI, MAX_RSSI] onto 0..numLevels - 1
	fun rssiToLevel(rssi: Int, numLevels: Int = 5): Int {
		// For example, rssi -70 gives 30 * 4 / 45 = 2.67, which toInt truncates to level 2; -55 or
		// stronger gives 4, and -100 or weaker gives 0.
		val MIN_RSSI = -100
		val MAX_RSSI = -55
		return when {
			rssi <= MIN_RSSI -> {
				0
			}

			rssi >= MAX_RSSI -> {
				numLevels - 1
			}

			else -> {
				val inputRange = MAX_RSSI - MIN_RSSI
				val outputRange = numLevels - 1
				(rssi - MIN_RSSI).toFloat() * outputRange / inputRange.toFloat()
			}
		}.toInt()
	}

	companion object
}
