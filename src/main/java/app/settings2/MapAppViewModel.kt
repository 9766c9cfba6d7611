/*
 * Keeps the chosen navigation app package for a radio group and writes it to GlobalConfig only
 * when saveMapPackage is called.
 */
package app.settings2

import android.widget.RadioGroup
import androidx.lifecycle.ViewModel
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.id.R

class MapAppViewModel : ViewModel(), RadioGroup.OnCheckedChangeListener {
    private var selectedMapPackage: String = GlobalConfig.instance.selectedMaps

    fun getSelectedRadioId(): Int {
        // An empty stored value becomes the Google Maps package here, so a later save persists
        // that default.
        if (selectedMapPackage.isNullOrEmpty()) {
            selectedMapPackage = "com.google.android.apps.maps"
        }
        // An unknown package still shows the Google radio but stays stored, so an unchanged save
        // writes it back.
        return when (selectedMapPackage) {
            "com.google.android.apps.maps" -> R.id.rb_google
            "com.waze" -> R.id.rb_waze
            else -> R.id.rb_google
        }
    }

    fun saveMapPackage() {
        GlobalConfig.instance.selectedMaps = selectedMapPackage
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        selectedMapPackage = when (checkedId) {
            R.id.rb_google -> "com.google.android.apps.maps"
            R.id.rb_waze -> "com.waze"
            else -> "com.google.android.apps.maps"
        }
    }
}
