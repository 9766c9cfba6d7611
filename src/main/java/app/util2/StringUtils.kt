/*
 * Treats null, empty or the word null in any case as blank; whitespace-only text is not.
 */
package app.util2

object StringUtils {
    @JvmStatic
    fun isNullOrBlankText(content: String?): Boolean {
        return content.isNullOrEmpty() || "null".equals(content, ignoreCase = true)
    }
}
