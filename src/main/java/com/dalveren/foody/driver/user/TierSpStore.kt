/*
 * Wraps a preferences store named tier_store, opened lazily on first use of pref.
 */
package com.dalveren.foody.driver.user

import android.content.SharedPreferences
import prefs.MmkvPrefsCache

class TierSpStore {
    companion object {
    }

    private val pref: SharedPreferences by lazy {
        MmkvPrefsCache.getPreferences("tier_store")
    }

}
