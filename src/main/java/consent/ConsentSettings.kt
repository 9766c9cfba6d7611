/*
 * Pairs one consent type with its current switch status.
 */
package consent

import com.dalveren.foody.driver.consent.data.ConsentType

data class ConsentSettings(
    val consent: ConsentType,
    val switchStatus: ConsentSwitchStatus
)
