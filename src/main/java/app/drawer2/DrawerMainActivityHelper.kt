/*
 * Holds a main-thread binding hook that takes the MainActivity.
 */
package app.drawer2

import androidx.annotation.MainThread
import com.dalveren.foody.driver.MainActivity

object DrawerMainActivityHelper {

    @MainThread
    fun bindMainActivity(activity: MainActivity) {
    }
}
