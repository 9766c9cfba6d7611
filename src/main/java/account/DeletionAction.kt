package account

sealed class DeletionAction {
    object Confirm : DeletionAction()
    /**
     * Carries the same nullable condition list as DeletionCheckState.Failed.
     */
    class ShowConditions(val conditions: List<AccountDeleteFailedConditionUiStates>?) : DeletionAction()
    object Dismissed : DeletionAction()
}
