/*
 * A token request pair whose toString prints each field on its own line.
 */
package app.request3

data class TobTokenRequest(
    val client_id: String?,
    val tob_token: String?
) {

    override fun toString(): String = "client_id:$client_id\ntob_token:$tob_token\n"

}
