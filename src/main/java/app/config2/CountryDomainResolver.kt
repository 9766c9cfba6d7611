/*
 * Maps a country code such as "th" to its domain suffix "co.th"; unknown codes fall back to
 * "co.id".
 */
package app.config2

object CountryDomainResolver {
    fun toCountryDomain(countryDomain: String) = when (countryDomain) {
        "id" -> "co.id"
        "my" -> "com.my"
        "sg" -> "sg"
        "th" -> "co.th"
        "ph" -> "ph"
        "tw" -> "tw"
        "vn" -> "vn"
        else -> "co.id"
    }
}
