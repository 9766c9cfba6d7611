/*
 * Builds an AsyncHandler on this looper, optionally marking messages asynchronous.
 */
package app.dispatch2

import android.os.Handler
import android.os.Looper

internal fun Looper.createHandler(async: Boolean): Handler = AsyncHandler(this, async)
