/*
 * A bottom-anchored dialog that fills the window, shows one row per ActionSheetItem, and reports
 * the outcome to an ActionSheetListener. Only the nested Builder calls setUp, after it sets the
 * owner activity and cancelability; a dialog made with the constructor alone gets no rows or click
 * handlers. show and dismiss do nothing once the owner activity is gone. Picking a row or the
 * close icon dismisses the dialog before the listener is told. A back press or an outside tap goes
 * through cancel() and the cancel listener.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.orderList

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import android.widget.LinearLayout
import app.pop.dialog.ActionSheetItemView
import app.util3.isActivityGone
import app.util3.setThrottledClick
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialog
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem

class OrderListDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * Filled by initView from the inflated layout; setUp appends the item rows to it.
     */
    private lateinit var mRootView: LinearLayout

    /**
     * Read only when a click or cancel happens, so it can be assigned after build returns.
     */
    var listener: ActionSheetDialog.ActionSheetListener? = null

    init {
        initView()
    }

    override fun dismiss() {
        if (isOwnerActive) {
            super.dismiss()
        }
    }

    private fun initView() {
        try {
            // A missing layout resource is logged, the owner activity is passed to
            // AOPHelper.safelyFinishActivity, and the window setup below is skipped.
            setContentView(R.layout.order_list_dialog)
        } catch (ex: Resources.NotFoundException) {
            AOPHelper.logException(ex)
            AOPHelper.safelyFinishActivity(ownerActivity)
            return
        }

        mRootView = findViewById(R.id.dialog_root)

        val window = window
        // The window is pinned to the bottom and sized to the full screen, so a tap above the rows
        // lands on the content view rather than outside the window.
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes?.width = LayoutParams.MATCH_PARENT
        window?.attributes?.height = LayoutParams.MATCH_PARENT
    }

    private fun setUp(builder: Builder) {
        builder.items.forEachIndexed { index, item ->
            val actionSheetItemView =
                ActionSheetItemView(item, index != builder.items.lastIndex, context)
            actionSheetItemView.setThrottledClick {
                // The dialog is dismissed before the callback, and OrderListDialogPopView's
                // listener then finishes the activity.
                dismiss()
                listener?.onItemSelected(item)
            }
            mRootView.addView(actionSheetItemView)
        }

        val cancelBtn: ImageView = findViewById(R.id.close)
        cancelBtn.setThrottledClick {
            dismiss()
            listener?.onCanceled()
        }

        // OrderListDialogPopView installs its own cancel listener after build, which replaces this
        // one; in that case a cancel never reaches onCanceled here.
        setOnCancelListener { listener?.onCanceled() }

        // Tapping outside the items cancels the dialog
        if (builder.cancelable) {
            // A tap that no row consumes reaches the content view, and its click calls cancel(),
            // which runs the cancel listener.
            window?.decorView?.findViewById<View>(android.R.id.content)
                ?.setOnClickListener { cancel() }
        }
    }

    override fun show() {
        if (isOwnerActive) {
            super.show()
        }
    }

    /**
     * Guards show and dismiss, using the activity that build set with setOwnerActivity.
     */
    private val isOwnerActive: Boolean
        get() = !ownerActivity.isActivityGone()

    class Builder {

        val items = arrayListOf<ActionSheetItem>()

        var cancelable = true

        fun addItems(items: List<ActionSheetItem>) = apply { this.items.addAll(items) }

        fun withCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun build(context: Context): OrderListDialog {
            // A context that is not an Activity throws here; the activity becomes the owner
            // checked by isOwnerActive.
            val activity = context as? Activity
                ?: throw  IllegalArgumentException("missing owner activity")

            val dialog = OrderListDialog(activity, R.style.ActionSheet_Dialog)
            dialog.setOwnerActivity(activity)
            dialog.setCancelable(cancelable)

            // Runs last, so setUp sees the cancelable value already applied to the dialog.
            dialog.setUp(this)
            return dialog
        }
    }
}
