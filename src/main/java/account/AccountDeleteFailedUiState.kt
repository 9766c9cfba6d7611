/*
 * Holds the text and optional action shown for one unmet deletion condition.
 */
package account

data class AccountDeleteFailedUiState(
    val title: String,
    val content: String,
    val clickAction: ClickAction? = null
)
