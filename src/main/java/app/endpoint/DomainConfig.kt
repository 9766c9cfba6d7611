/*
 * Maps two-letter country codes to marketplace domains and environment names to dot-ended
 * prefixes; keys are case-sensitive, so other spellings look up null.
 */
package app.endpoint

object DomainConfig {

val countryDomains = mapOf(
    "SG" to "sg.marketplace.example",
    "MY" to "my.marketplace.example",
    "PH" to "ph.marketplace.example",
    "VN" to "vn.marketplace.example",
    "ID" to "id.marketplace.example",
    "TW" to "tw.marketplace.example",
    "TH" to "th.marketplace.example",
    "BR" to "br.marketplace.example",
    "MX" to "mx.marketplace.example",
    "CO" to "co.marketplace.example",
    "CL" to "cl.marketplace.example"
)

val envPrefixes = mapOf(
    "test" to "test.",
    "staging" to "staging.",
    "liveish" to "live.",
    "uat" to "uat.",
    "live" to ""
)
}
