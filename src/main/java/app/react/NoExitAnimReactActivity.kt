package app.react

import android.content.Intent
import com.dalveren.android.react.impl.activity.BusinessReactActivity

/**
 * React activity that relaunches itself for a new intent and closes without an exit animation.
 */
open class NoExitAnimReactActivity : BusinessReactActivity() {
    private val tag: String = this.javaClass.simpleName
    private var notShowExitAnim = false

    private fun clearFlags(intent: Intent?): Intent? {
        intent?.apply {
            // Each mask clears one flag bit on the incoming intent and keeps all other bits.
            flags = flags and 0xfbffffff.toInt()
            flags = flags and 0x00008000.inv()
            flags = flags and 0xefffffff.toInt()
            flags = flags and 0xdfffffff.toInt()
            flags = flags and 0x00020000.inv()
        }

        return intent
    }

    // Relaunch with the task and top-clearing flags removed, then close this instance
    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        clearFlags(newIntent)
        startActivity(newIntent)
        // Set before finish so that the following onPause suppresses the transition.
        notShowExitAnim = true
        finish()
    }


    override fun onPause() {
        if (notShowExitAnim) {
            // Passing zero for both resources turns off the enter and exit animations.
            overridePendingTransition(0, 0)
        }

        super.onPause()
    }
}
