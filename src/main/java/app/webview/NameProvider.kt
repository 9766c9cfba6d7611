/*
 * Single-method interface returning a name, usable as a lambda.
 */
package app.webview

fun interface NameProvider {

    fun getName(): String

}
