/*
 * Single-method factory that builds an Intent from a given Context.
 */
package permission.overlay

import android.content.Context
import android.content.Intent

interface IntentFactory {
    fun createIntent(context: Context): Intent
}
