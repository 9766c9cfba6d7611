/*
 * Maps a country code to a marketplace host name and keeps a parallel public table of per-country
 * domain suffixes.
 */
package app.livechat

import java.util.Locale

object CountryDomainResolver {
    /**
     * Keys are upper-case two-letter codes, so getDomain upper-cases its input before looking one
     * up.
     */
    private val COUNTRY_DOMAINS = mapOf(
        "SG" to "marketplace.sg.example",
        "MY" to "marketplace.com.my.example",
        "TH" to "marketplace.co.th.example",
        "VN" to "marketplace.vn.example",
        "PH" to "marketplace.ph.example",
        "TW" to "marketplace.tw.example",
        "ID" to "marketplace.co.id.example",
        "IR" to "marketplace.ir.example",
        "HK" to "marketplace.hk.example",
        "MM" to "marketplace.com.mm.example",
        "BR" to "marketplace.com.br.example",
        "MX" to "marketplace.com.mx.example",
        "CO" to "marketplace.com.co.example",
        "CL" to "marketplace.cl.example",
    )

    val COUNTRY_SUFFIXES = mapOf(
        "SG" to "sg",
        "MY" to "com.my",
        "TH" to "co.th",
        "VN" to "vn",
        "PH" to "ph",
        "TW" to "tw",
        "ID" to "co.id",
        "IR" to "ir",
        "HK" to "hk",
        "MM" to "com.mm",
        "BR" to "com.br",
        "MX" to "com.mx",
        "CO" to "com.co",
        "CL" to "cl",
    )

    /**
     * Matching ignores case: "my" becomes "MY" and yields marketplace.com.my.example, while a code
     * not in the table, such as "JP", falls back to the SG host.
     */
    fun getDomain(country: String): String {
        return COUNTRY_DOMAINS[country.uppercase()] ?: "marketplace.sg.example"
    }

}
