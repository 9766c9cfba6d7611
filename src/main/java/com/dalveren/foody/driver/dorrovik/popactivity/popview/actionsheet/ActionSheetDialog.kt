/*
 * Builds and shows a bottom-anchored action sheet: a vertical list of item rows plus a cancel
 * button, each reporting back through ActionSheetListener. Builder collects items, cancel text and
 * cancelability, then create constructs the dialog, which inflates its layout in init, and
 * populate fills mRootView from the builder. Each row and the cancel button dismiss the dialog
 * before notifying the listener. show and dismiss are skipped once the owner activity is gone, so
 * ownerActivity must be set before either is called.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import ui.actionsheet.ActionSheetItemView
import ui.actionsheet.DensityUtils
import app.util3.ContextUtils
import app.util3.setThrottledClick

class ActionSheetDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    /**
     * Receives item and cancel callbacks; while null, clicks still dismiss the sheet but report
     * nothing.
     */
    var listener: ActionSheetListener? = null
    lateinit var mRootView: LinearLayout

    init {
        initView()
    }

    override fun show() {
        if (canShow()) {
            super.show()
        }
    }

    /**
     * Gated like show, so when the owner activity is gone the dialog is left as it is rather than
     * dismissed.
     */
    override fun dismiss() {
        if (canShow()) {
            super.dismiss()
        }
    }

    /**
     * Runs from init. The window is stretched to full width and height with bottom gravity, so the
     * content view covers the whole screen, which lets populate treat taps on it as outside taps.
     */
    private fun initView() {
        try {
            setContentView(R.layout.action_sheet_dialog)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(ownerActivity);
            return
        }
        val frameLayout: View = findViewById(R.id.dialog_root)
        mRootView = frameLayout as LinearLayout
        val window = this.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    private fun populate(builder: Builder) {
        // The second argument is true for every item but the last: with three items, indexes 0 and
        // 1 pass true and index 2 passes false.
        builder.items.forEachIndexed { idx, actionSheetItem ->
            ActionSheetItemView(
                actionSheetItem,
                idx != builder.items.lastIndex,
                context
            ).apply {
                // Dismisses first, then reports the chosen item.
                setThrottledClick {
                    dismiss()
                    listener?.onItemSelected(actionSheetItem)
                }
                mRootView.addView(this)
            }
        }
        val tv = RobotoTextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(54f)
            )
                .apply {
                    topMargin = DensityUtils.dpToPx(10f)
                }
            // An empty cancelText, which is the Builder default, falls back to the
            // action_sheet_cancel string.
            text =
                if (builder.cancelText.isEmpty()) {
                    resources.getString(R.string.action_sheet_cancel)
                } else builder.cancelText
            textSize = 18f
            gravity = Gravity.CENTER
            setTextColor(context.resources.getColor(R.color.title))
            setBackgroundColor(Color.WHITE)
        }.apply {
            // Calls dismiss rather than cancel, so the dialog's cancel listener does not run;
            // onCanceled is called directly instead.
            setThrottledClick {
                dismiss()
                listener?.onCanceled()
            }
        }
        // Back presses and outside taps that cancel the dialog reach onCanceled here, unless a
        // later setOnCancelListener call replaces this listener.
        setOnCancelListener {
            handleCancel(it)
        }
        if (builder.cancelable) {
            //Forward outside clicks to cancel the dialog
            window?.decorView?.findViewById<View>(android.R.id.content)?.setOnClickListener {
                handleOutsideClick(it)
            }
        }
        // Added after all item rows, so the cancel button sits at the bottom of the list.
        mRootView.addView(tv)
    }

    private fun handleCancel(dialog: DialogInterface) {
        listener?.onCanceled()
    }

    private fun handleOutsideClick(view: View) {
        // cancel() fires whichever cancel listener is set on the dialog at that moment.
        cancel()
    }

    private fun canShow(): Boolean {
        return !ContextUtils.isActivityGone(ownerActivity)
    }

    class Builder {
        var cancelable = true
        var cancelText = ""
        val items = arrayListOf<ActionSheetItem>()

        /**
         * Throws IllegalArgumentException unless context is an Activity, because the context
         * becomes ownerActivity, which show and dismiss check.
         */
        @Throws(IllegalArgumentException::class)
        fun create(context: Context): ActionSheetDialog {
            require(context is Activity) { "missing owner activity" }

            return ActionSheetDialog(context, R.style.ActionSheet_Dialog).also {
                // Set before populate and before any show call, so canShow has an activity to
                // check.
                it.ownerActivity = context
                run {
                    it.setCancelable(cancelable)
                }
                it.populate(this)
            }
        }

        /**
         * Appends rather than replaces, so repeated calls accumulate items.
         */
        fun withItems(items: ArrayList<ActionSheetItem>): Builder {
            this.items.addAll(items)
            return this
        }

        fun withCancelText(cancelStr: String): Builder {
            this.cancelText = cancelStr
            return this
        }

        fun withCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

    }

    interface ActionSheetListener {
        fun onItemSelected(actionSheetItem: ActionSheetItem)
        fun onCanceled()
    }
}
