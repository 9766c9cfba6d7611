/*
 * Contract for producing a display string from an Android Context when needed.
 */
package label

import android.content.Context

interface LabelProvider {
    fun resolve(context: Context): String
}
