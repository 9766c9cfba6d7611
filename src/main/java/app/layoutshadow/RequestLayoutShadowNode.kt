/*
 * Lets JavaScript force a native layout update for a React Native shadow node even when layout
 * reports no change. setLocalData reads a "request_layout" boolean from JSON local data, sets the
 * requestLayout flag and marks the node updated. The next dispatchUpdates then pushes the node's
 * screen frame, either through the hierarchy optimizer when one is given or straight onto the UI
 * operation queue under the parent's tag. The flag is cleared on every path that returns true, so
 * each request causes at most one extra update.
 */
package app.layoutshadow

import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.react.uimanager.NativeViewHierarchyOptimizer
import com.facebook.react.uimanager.UIViewOperationQueue
import com.google.gson.JsonObject
import com.dalveren.apm.base.gson.getBoolean

class RequestLayoutShadowNode : LayoutShadowNode() {

    var requestLayout: Boolean = false

    override fun dispatchUpdates(
        absoluteX: Float,
        absoluteY: Float,
        uiViewOperationQueue: UIViewOperationQueue?,
        nativeViewHierarchyOptimizer: NativeViewHierarchyOptimizer?
    ): Boolean {
        val layoutUpdated = super.dispatchUpdates(absoluteX, absoluteY, uiViewOperationQueue, nativeViewHierarchyOptimizer)
        // If the base class already dispatched a layout, the pending request is met and dropped.
        if (layoutUpdated) {
            requestLayout = false
            return true
        }

        // RN no dispatchUpdates for view
        var isDispatched = false
        if (requestLayout) {
            nativeViewHierarchyOptimizer?.let {
                isDispatched = true
                it.handleUpdateLayout(this)
            }
            if (!isDispatched) {
                // With no optimizer and no parent tag, nothing is enqueued, but the flag is still
                // cleared and true is returned.
                parent?.reactTag?.let {
                    uiViewOperationQueue?.enqueueUpdateLayout(it, reactTag, screenX, screenY, screenWidth, screenHeight)
                }
            }
            requestLayout = false
            return true
        }

        return false
    }

    override fun setLocalData(data: Any?) {
        super.setLocalData(data)
        // Data that is not a JsonObject, or has no such key, counts as false and leaves any
        // earlier request pending.
        val isRequestLayout = (data as? JsonObject)?.getBoolean("request_layout", false) ?: false
        if (isRequestLayout) {
            requestLayout = true
            markUpdated()
        }
    }

    companion object
}
