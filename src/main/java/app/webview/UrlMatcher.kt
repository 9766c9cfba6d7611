/*
 * Decides whether a URL string matches; each implementation defines the rule.
 */
package app.webview

interface UrlMatcher {
    fun matches(url: String): Boolean
}
