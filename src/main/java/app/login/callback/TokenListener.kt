/*
 * Listener for token updates, each tied to a user id, and for client-id changes.
 */
package app.login.callback

interface TokenListener {
    fun onTokenUpdated(tobToken: String?, userId: Long)
    fun onClientIdChanged(clientId: String?)
}
