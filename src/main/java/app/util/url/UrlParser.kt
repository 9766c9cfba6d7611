/*
 * Splits a URL at its first question mark.
 */
package app.util.url

class UrlParser {

    /**
     * Input with no question mark gives null; for example, "a?b?c" gives ("a", "b?c").
     */
    fun splitUrlQuery(urlWithParams: String): Pair<String, String>? {
        val index = urlWithParams.indexOf("?")
        if (index < 0) {
            return null
        }

        return Pair(urlWithParams.substring(0, index), urlWithParams.substring(index + 1))
    }
}
