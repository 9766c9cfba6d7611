/*
 * Turns a URL into the one to load. A PDF link is wrapped in an online document viewer URL
 * carrying the original percent-encoded. Any other URL is returned unchanged.
 */
package app.webview4

import android.net.Uri
import android.text.TextUtils

class PdfUrlResolver(@JvmField var url: String) {
    val currentUrl: String? = null

    fun resolveUrl(): String {
        return if (isPdfUrl(url)) toViewerUrl(url) else this.url
    }

    companion object UrlResolverCompanion {
        /**
         * A URL counts as PDF when its last path segment ends in .pdf (for example /a/b.pdf?x=1)
         * or its format query parameter is exactly pdf. An empty string is never PDF.
         */
        fun isPdfUrl(str: String): Boolean {
            if (TextUtils.isEmpty(str)) {
                return false
            }
            if (str.contains(".pdf")) {
                if (Uri.parse(str).lastPathSegment?.endsWith(".pdf") == true) {
                    return true
                }
            }
            return str.contains("format=pdf") && "pdf" == Uri.parse(str).getQueryParameter("format")
        }

        fun toViewerUrl(str: String): String {
            val sb: StringBuilder = StringBuilder()
            sb.append("https://docs.google.com/gview?embedded=true&url=")
            sb.append(Uri.encode(str))
            return sb.toString()
        }
    }
}
