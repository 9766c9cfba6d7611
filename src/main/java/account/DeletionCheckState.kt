/*
 * Holds the result of checking deletion conditions, where Failed may carry a null list.
 */
package account

sealed class DeletionCheckState {
    object Passed : DeletionCheckState()
    class Failed(val conditions: List<AccountDeleteFailedUiState>?) : DeletionCheckState()
}
