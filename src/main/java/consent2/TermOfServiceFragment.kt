/*
 * Supplies the terms-of-service consent page to the shared web consent screen: its consent type,
 * its title bar text and the URL read from the consentFood config entry.
 */
package consent2

import app.config.holder.ConfigHolder
import appstate.AppContextHolder
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.ui.base.ConsentWebFragment
import com.dalveren.foody.driver.id.R

class TermOfServiceFragment : ConsentWebFragment() {
    override val consentType: ConsentType
        get() = ConsentType.TERM_OF_SERVICE

    override val titleText: String =
        AppContextHolder.context.getString(R.string.consent_term_of_service_title_bar_text)

    override val url: String =
        ConfigHolder.appConfigManager.appGlobalConfig.consent.consentFood
}
