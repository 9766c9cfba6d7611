/*
 * Tracks the language picked on a radio group and applies it on confirm. An unchanged choice just
 * closes the screen; a new one is saved, sent as a language cookie and followed by a scheduled app
 * relaunch.
 */
package app.settings2

import android.app.Activity
import android.content.Context
import android.widget.RadioGroup
import androidx.lifecycle.ViewModel
import app.services.SpearServiceLoader
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.ReLaunchUtils
import com.dalveren.foody.driver.setting.LanguageManager

class LanguageSettingsViewModel : ViewModel() {
    private val languageMapper = LanguageMapper()
    /**
     * Read once when the ViewModel is created; radio changes update only this copy until
     * confirmLanguage saves it.
     */
    private var selectedLanguage: String = LanguageManager.instance.getLanguageCode()
    private var restartScheduled: Boolean = false

    fun confirmLanguage(activity: Activity) {
        val languageManager = LanguageManager.instance
        if (languageManager.getLanguageCode() == selectedLanguage) {
            languageManager.setLanguageCode(selectedLanguage)
            activity.finish()
            return
        }

        // Blocks repeat confirms once a relaunch is pending; nothing in this class clears the
        // flag.
        if (restartScheduled) return

        languageManager.setLanguageCode(selectedLanguage)

        restartScheduled = true
        relaunchWithLanguage(activity)
    }

    private fun relaunchWithLanguage(context: Context) {
        val networkService = SpearServiceLoader.getService(INetworkService::class.java)

        // Reads the code back after confirmLanguage has saved it, so the save must come first; a
        // missing network service skips the cookie, but the relaunch is still scheduled.
        networkService?.setCookieString(
                ".${GlobalConfig.instance.domain}",
                listOf("language=${LanguageManager.instance.getLanguageCode()}")
        )
        ReLaunchUtils.instance
                .scheduleReLaunch(1500)
    }

    fun onCheckedChanged(radio: RadioGroup, id: Int) {
        selectedLanguage = languageMapper.toLanguageCode(id)
    }

    fun getSelectedRadioId() = languageMapper.toRadioId(selectedLanguage)

    companion object
}
