package app.webview

/**
 * Implemented by types that expose a single read-only name.
 */
interface NameProvider {

    val name: String

}
