/*
 * Holds consent header and body text for display or handling.
 */
package consent

data class ConsentContent(
    val consentHeader: CharSequence,
    val consentBody: CharSequence
) {
    /**
     * Prints only the two lengths, so logs never carry the consent text.
     */
    override fun toString(): String {
        return "Consent(consentHeader: length=${consentHeader.length}, consentBody: length=${consentBody.length})"
    }
}
