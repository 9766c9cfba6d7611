/*
 * Declares navigation by URL and going back; ProviderModule hands an implementation to its
 * feedback handler.
 */
package app.provider2

interface Navigator {


    fun navigate(url: String)

    fun goBack()
}
