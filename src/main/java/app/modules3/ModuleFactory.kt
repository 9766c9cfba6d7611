/*
 * Builds the handler registry that serves a given ToBWebActivity.
 */
package app.modules3

import app.json.holder.HandlerRegistry
import com.dalveren.tob.acc.ToBWebActivity

interface ModuleFactory {
    fun create(
        activity: ToBWebActivity
    ): HandlerRegistry
}
