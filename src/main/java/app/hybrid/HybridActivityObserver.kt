/*
 * A lifecycle observer that is also handed its HybridActivity through bindActivity.
 */
package app.hybrid

import androidx.lifecycle.LifecycleObserver
import com.dalveren.android.hybrid.HybridActivity

interface HybridActivityObserver : LifecycleObserver {

    fun bindActivity(activity: HybridActivity)
}
