/*
 * A dialog that cannot be cancelled, showing a looping Lottie loading animation with an optional
 * title and message, and no dim by default. The animation plays on show, pauses on hide and is
 * cleared on dismiss. Show and dismiss both do nothing once canShow reports the owner activity
 * gone. The dialog type decides which of the two texts are visible.
 */
package com.dalveren.foody.driver.widgets

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.id.R
import app.util3.ContextUtils

class LoadingDialog(context: Context) : Dialog(context) {

    private lateinit var mTitleView: RobotoTextView
    private lateinit var mContentView: RobotoTextView
    private var lottieView: LottieAnimationView? = null
    private lateinit var mView: View
    private var dialogType: LoadingDialogType = LoadingDialogType.LOADING

    init {
        // This block must stay below the dialogType declaration, because initViews calls
        // updateVisibility, which reads that field.
        initViews(context)
    }

    fun initViews(context: Context) {
        if (context is Activity) {
            // The owner activity is set only when the dialog is built from an Activity, and
            // canShow checks it.
            ownerActivity = context
        }
        val inflater = LayoutInflater.from(context)
        mView = inflater.inflate(R.layout.common_loading_dialog, null, false)
        setContentView(mView)
        mTitleView = mView.findViewById(R.id.txt_title)
        mContentView = mView.findViewById(R.id.txt_content)
        lottieView = mView.findViewById<LottieAnimationView>(R.id.lottie_view).apply {
            setAnimation("loading.json")
            repeatCount = -1
        }
        // This must follow the findViewById calls, since it writes the lateinit text views. With
        // the default LOADING type, both texts start hidden.
        updateVisibility()
        window?.setDimAmount(0.0f)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun show() {
        if (canShow()) {
            super.show()
            lottieView?.playAnimation()
        }
    }

    override fun hide() {
        super.hide()
        lottieView?.pauseAnimation()
    }

    override fun dismiss() {
        if (canShow()) {
            // When the activity is already gone, the dialog is not dismissed.
            super.dismiss()
            lottieView?.clearAnimation()
        }
    }

    fun canShow(): Boolean {
        return !ContextUtils.isActivityGone(ownerActivity)
    }

    /**
     * Text given through setTitleText or setContentText shows only if the chosen type makes that
     * view visible.
     */
    fun setDialogType(dialogType: LoadingDialogType) {
        this.dialogType = dialogType
        updateVisibility()
    }

    fun updateVisibility() {
        when (dialogType) {
            LoadingDialogType.LOADING -> {
                mContentView.visibility = View.GONE
                mTitleView.visibility = View.GONE
            }
            LoadingDialogType.LOADING_TITLE -> {
                mContentView.visibility = View.GONE
                mTitleView.visibility = View.VISIBLE
            }
            LoadingDialogType.LOADING_TITLE_MESSAGE -> {
                mContentView.visibility = View.VISIBLE
                mTitleView.visibility = View.VISIBLE
            }
            LoadingDialogType.LOADING_MESSAGE -> {
                mContentView.visibility = View.VISIBLE
                mTitleView.visibility = View.GONE
            }
        }
    }

    fun setContentText(content: String) {
        mContentView.text = content
    }

    fun setTitleText(title: String) {
        mTitleView.text = title
    }

    fun setDimRatio(ratio: Float) {
        window?.setDimAmount(ratio)
    }

    enum class LoadingDialogType {
        LOADING,
        LOADING_TITLE,
        LOADING_TITLE_MESSAGE,
        LOADING_MESSAGE;
    }
}
