/*
 * Fixed list of offered codes, the same two LanguageMapper handles.
 */
package app.settings2

class LanguageOptions {
    val supportedLanguages: List<String> = listOf("id", "en")
}
