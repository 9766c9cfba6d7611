/*
 * Stores a per-view hash and a counter as view tags under two fixed keys.
 */
package app.lcp.sequence

import android.view.View

internal object ViewTagHelper {
    private const val TAG_COUNTER = 50331646
    private const val TAG_HASH = 50331645

    /**
     * Returns 0 when no tag is set or the tag is not an Int.
     */
    fun getHashTag(view: View): Int {
        (view.getTag(TAG_HASH) as? Int)?.let {
            return it
        }
        return 0
    }

    fun setHashTag(view: View, hashCode: Int) {
        view.setTag(TAG_HASH, hashCode)
    }

    fun getCounterTag(view: View): Int? {
        return view.getTag(TAG_COUNTER) as? Int
    }

    /**
     * Writes lastCount plus one; the tag itself is not read here, so the caller supplies the
     * previous count.
     */
    fun incrementCounterTag(view: View, lastCount: Int) {
        view.setTag(TAG_COUNTER, lastCount + 1)
    }
}
