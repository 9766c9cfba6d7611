/*
 * Forwards MainActivity results and check-in outcomes to SpxSameDayTask.
 */
package checkin

import android.content.Intent
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.user.checkinaftertask.SpxSameDayTask

object SameDayTaskHelper {

    fun handleActivityResult(mainActivity: MainActivity, requestCode: Int, resultCode: Int, data: Intent?) =
        SpxSameDayTask.onActivityResult(mainActivity, requestCode, resultCode, data)


    fun handleCheckInSuccess(activity: MainActivity, isSuccess: Boolean) {
        // A failed check-in does nothing here, so the same-day task starts only after success.
        if (isSuccess) {
            SpxSameDayTask.startDo(activity)
        }
    }
}
