/*
 * Sealed switch state whose subclasses add no fields, so only the concrete type tells them apart.
 */
package consent

import com.dalveren.foody.driver.consent.data.ConsentStatus

sealed class ConsentSwitchStatus(
    val isEnable: Boolean,
    val consentStatus: ConsentStatus
) {
    /**
     * simpleName puts the concrete subclass name into the output.
     */
    override fun toString(): String {
        return "${javaClass.simpleName}(isEnable=$isEnable, consentStatus=$consentStatus)"
    }
}
