/*
 * Base for bridge modules, tying a handler registry to one ToBWebActivity.
 */
package app.modules3

import app.json.holder.HandlerRegistry
import com.dalveren.tob.acc.ToBWebActivity

abstract class ModuleBase(
    val activity: ToBWebActivity,
) : HandlerRegistry()
