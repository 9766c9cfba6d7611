/*
 * Keeps A/B testing config as strings behind the PreferenceStore interface, storing the key "Data"
 * in a SharedPreferences file and every other key in the default MMKV instance. MMKV is pointed at
 * a dedicated folder when the store is built, and logging happens only while FeatureToggleB is on.
 */
package app.abtest

import android.content.Context
import android.content.SharedPreferences

import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.tencent.mmkv.MMKV

import featuretoggle.FeatureToggles.FeatureToggleB
import logging.Logger
import net.garrobex.PreferenceStore

class AbTestConfigStore(context: Context) : PreferenceStore {

    /**
     * The !! makes construction throw if SafelySpManager returns no preferences.
     */
    private var prefs: SharedPreferences =
        SafelySpManager.getSafelySp("ABTestingConfigData", Context.MODE_PRIVATE)!!

    init {
        // MMKV must be initialized before defaultMMKV is used, so this runs in the constructor
        // ahead of any read or write.
        val rootDir = MMKV.initialize(context, context.filesDir.absolutePath + "/mmkv/abt/")
        if (FeatureToggleB.instance.isEnabled()) {
            Logger.log("ABT", "MMKV root dir:$rootDir")
        }
    }

    override fun getString(key: String, defaultValue: String): String? {
        if (FeatureToggleB.instance.isEnabled()) {
            Logger.log("ABT", "load data: key=$key")
        }

        // Only the exact key "Data" reads from prefs; a missing MMKV value falls back to
        // defaultValue.
        return if ("Data" == key) {
            prefs.getString(key, defaultValue)
        } else {
            MMKV.defaultMMKV().decodeString(key) ?: defaultValue
        }
    }

    override fun putString(key: String, value: String): Boolean {
        if (FeatureToggleB.instance.isEnabled()) {
            Logger.log("ABT", "store data: key=$key, value=$value")
        }

        if ("Data" == key) {
            prefs.edit().putString(key, value).apply()
        } else {
            // An existing entry is removed before the new value is encoded under the same key.
            if (MMKV.defaultMMKV().containsKey(key)) {
                MMKV.defaultMMKV().removeValueForKey(key)
            }
            MMKV.defaultMMKV().encode(key, value)
        }

        // Both storage paths end here, so the result is true either way.
        return true
    }

}
