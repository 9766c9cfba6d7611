/*
 * Lets an implementer expose its hybrid InfoView title bar, or null.
 */
package hybrid

import app.ui.info.InfoView

interface HybridTitleBarHolder {
    fun getHybridTitleBar(): InfoView?
}
