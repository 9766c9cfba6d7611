/*
 * Routes check-in work for the main screen. createPreTasks returns a list with one
 * SelfieCheckInPreTask, and the remaining calls forward their arguments unchanged to
 * CheckInHelperForIdMyTh or UserManager.
 */
package checkin

import androidx.annotation.AnyThread
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.user.CheckInHelperForIdMyTh
import com.dalveren.foody.driver.user.CheckInViewModel
import com.dalveren.foody.driver.user.UserManager
import com.dalveren.foody.driver.user.UserViewModel
import com.dalveren.foody.driver.user.checkinpretask.SelfieCheckInPreTask
import pretask.PreTask

object CheckInTaskHelper {

    fun createPreTasks(activity: MainActivity): List<PreTask> = listOf(SelfieCheckInPreTask(activity))

    @AnyThread
    fun initCheckInViewModel(viewModel: CheckInViewModel, onDone: (isNeedCheckIn: Boolean) -> Unit) {
        CheckInHelperForIdMyTh.doCheckIn(viewModel, onDone)
    }


    /**
     * Setting up the user view model runs doCheckOut rather than a check-in, passing onDone
     * through as given.
     */
    fun initUserViewModel(viewModel: UserViewModel, onDone: () -> Unit) {
        CheckInHelperForIdMyTh.doCheckOut(viewModel, onDone)
    }

    /**
     * Suspends until UserManager.refreshUserInfo returns, so it must be called from a coroutine.
     */
    suspend fun refreshUser() {
        UserManager.refreshUserInfo()
    }

    fun updateStatus(status: Boolean) {
    }
}
