/*
 * Holds a nullable Activity on top of ReactBaseModuleHelper and adds no behavior.
 */
package valdatix

import android.app.Activity
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper

class ActivityModuleHelper(val activity: Activity?) : ReactBaseModuleHelper() {



}
