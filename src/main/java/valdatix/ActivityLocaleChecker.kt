package valdatix

import android.app.Activity
import androidx.core.os.ConfigurationCompat
import com.dalveren.foody.driver.setting.LanguageManager

object ActivityLocaleChecker {

    /**
     * True when the activity's resources still show another locale than the one the driver
     * chose (for example after a language change made while the activity was in the background).
     */
    fun shouldRefreshLocale(activity: Activity): Boolean {
        val shown = ConfigurationCompat.getLocales(activity.resources.configuration)[0]
        return shown != LanguageManager.getLocale()
    }
}
