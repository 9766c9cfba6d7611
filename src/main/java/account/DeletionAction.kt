/*
 * Lists the user outcomes of a deletion prompt: confirm, show failed conditions, or dismiss.
 */
package account

sealed class DeletionAction {
    object Confirm : DeletionAction()
    class ShowConditions(val conditions: List<AccountDeleteFailedUiState>?) : DeletionAction()
    object Dismissed : DeletionAction()
}
