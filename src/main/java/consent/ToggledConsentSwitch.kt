/*
 * Toggled switch variant that passes both values to ConsentSwitchStatus unchanged.
 */
package consent

import com.dalveren.foody.driver.consent.data.ConsentStatus

class ToggledConsentSwitch(
    isEnable: Boolean,
    consentStatus: ConsentStatus
) : ConsentSwitchStatus(isEnable, consentStatus)
