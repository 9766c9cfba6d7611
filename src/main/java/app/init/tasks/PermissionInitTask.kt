/*
 * Installs RationaleDialogFactory as the factory PermissionUtils uses to build permission
 * rationale dialogs.
 */
package app.init.tasks

import app.dialogs.RationaleDialogFactory
import app.startup.graph.BaseTask
import permission.PermissionUtils

internal object PermissionInitTask : BaseTask("PermissionInitTask") {
    override fun run() {
        PermissionUtils.setRationaleFactory(RationaleDialogFactory())
    }
}
