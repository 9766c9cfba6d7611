package app.account.deletion

import account.DeletionAction
import account.DeletionCheckState
import prefs.Result2

/**
 * Both fetches suspend and return Result2, so callers must handle both Success and Failure.
 */
interface DeletionDataSource {

    suspend fun fetchDeletionInfo(): Result2<DeletionAction>

    suspend fun fetchDeletionStatus(): Result2<DeletionCheckState>
}
