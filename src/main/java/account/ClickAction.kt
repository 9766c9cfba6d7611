/*
 * Pairs a button label with the deep-link URL attached to a failure state.
 */
package account

data class ClickAction(
    val title: String,
    val actionUrl: String
)
