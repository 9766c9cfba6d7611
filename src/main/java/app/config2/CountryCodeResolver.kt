/*
 * Maps a domain suffix such as "com.my" to its country code "my"; unknown suffixes give "id".
 */
package app.config2

object CountryCodeResolver {
    fun toCountryCode(countryDomain: String) = when (countryDomain) {
        "co.id" -> "id"
        "com.my" -> "my"
        "sg" -> "sg"
        "co.th" -> "th"
        "ph" -> "ph"
        "tw" -> "tw"
        "vn" -> "vn"
        else -> "id"
    }
}
