/*
 * Answers both deletion fetches with fixed results: the info fetch always fails with an exception,
 * and the status fetch always succeeds with Passed.
 */
package app.account.deletion

import account.DeletionAction
import account.DeletionCheckState
import prefs.Result2

class DeletionDataSourceStub : DeletionDataSource {

    override suspend fun fetchDeletionInfo(): Result2<DeletionAction> {
        return Result2.Failure(Exception("Not Accept Transaction"))
    }

    override suspend fun fetchDeletionStatus(): Result2<DeletionCheckState> {
        return Result2.Success(DeletionCheckState.Passed)
    }
}
