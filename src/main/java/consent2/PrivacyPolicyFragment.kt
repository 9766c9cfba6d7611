/*
 * Supplies the privacy-policy consent page to the shared web consent screen: its consent type, its
 * title and its URL. The title and URL are both read once, when the fragment is constructed.
 */
package consent2

import app.config.holder.ConfigHolder
import appstate.AppContextHolder
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.ui.base.ConsentWebFragment
import com.dalveren.foody.driver.id.R

class PrivacyPolicyFragment : ConsentWebFragment() {
    override val consentType: ConsentType
        get() = ConsentType.PRIVACY_POLICY

    override val titleText: String =
        AppContextHolder.context.getString(R.string.consent_privacy_policy_title_bar_text)

    override val url: String =
        ConfigHolder.appConfigManager.appGlobalConfig.consent.consentPrivacyPolicy
}
