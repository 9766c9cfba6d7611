/*
 * Stores and reads strings for the PreferenceStore contract in the "abt" preference cache. Each
 * call logs the key under the "ABT" tag, and writes also log the value, but only while
 * FeatureToggleB is enabled.
 */
package app.abt

import featuretoggle.FeatureToggles.FeatureToggleB
import logging.Logger
import net.garrobex.PreferenceStore
import prefs.MmkvPrefsCache

class AbtStore : PreferenceStore {
  private val prefs = MmkvPrefsCache.getPreferences("abt")

  override fun putString(key: String, value: String): Boolean {
    if (FeatureToggleB.instance.isEnabled()) {
      Logger.log("ABT", "store data: key=$key, value=$value")
    }
    prefs.edit().putString(key, value).apply()
    // Returns true in every case, whatever the queued write does.
    return true

  }

  override fun getString(key: String, defVal: String): String? {
    if (FeatureToggleB.instance.isEnabled()) {
      Logger.log("ABT", "load data: key=$key")
    }
    return prefs.getString(key, defVal)
  }

  companion object
}
