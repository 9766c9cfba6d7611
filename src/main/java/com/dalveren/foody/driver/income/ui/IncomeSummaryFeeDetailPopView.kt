/*
 * Shows a fee-detail panel as the activity's whole content, sliding it up from below after
 * attachment and sliding it back down before the activity moves on. The init block inflates the
 * layout through data binding, binds the data and the activity, and caches the root and the inner
 * dialog_layout view. attachToActivity then sets that root as the content and launches show on the
 * main dispatcher. prepareActivity suspends its caller until the slide-out has finished. The
 * visibility of dialogLayout is the state shared between these steps, and it decides whether there
 * is anything to hide.
 */
package com.dalveren.foody.driver.income.ui

import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import android.content.res.Resources
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyToJsonObject
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import app.binding.DialogIncomeSummaryFeeDetailBinding
import app.threading.HandlerDispatchers
import app.income.summary.IncomeSummaryFeeDetailInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.logging2.LogManager
import popdialog.PopView
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class IncomeSummaryFeeDetailPopView(
    pop: PopView,
    data: IncomeSummaryFeeDetailInfo,
    activity: ActivityBase,
) : ActivityObserver {

    /**
     * These are assigned only when inflation succeeds, so reading them after a failed inflation
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogIncomeSummaryFeeDetailBinding
    private lateinit var rootView: View
    private lateinit var dialogLayout: View

    init {
        LogManager.logWarning("OtherFeePopView") {
            "init() >>> OtherFeeDetailInfo:" + Gsons.default.safelyToJsonObject(
                data
            )
        }

        // stops initialising when the layout cannot be inflated
        run {
            // binding
            try {
                // Inflates the layout and makes it the activity's content in one step, and returns
                // the binding used for the data and lifecycle wiring below.
                binding = DataBindingUtil.setContentView(
                    activity,
                    R.layout.dialog_income_summary_fee_detail
                )
            } catch (e: Resources.NotFoundException) {
                // On a missing layout the error is logged and the activity is closed, and the
                // early return leaves all three views unassigned.
                AOPHelper.logException(e)
                AOPHelper.safelyFinishActivity(activity)
                return@run
            }

            (binding).apply {
                this.data = data
                this.activity = activity
            }
            // Lets the bound expressions observe LiveData in step with the activity's lifecycle.
            binding.lifecycleOwner = activity

            rootView = binding.root

            // Only this inner panel is animated and toggled, not the full root.
            dialogLayout = rootView.findViewById(R.id.dialog_layout)
        }
    }

    private suspend fun show(activity: ActivityBase) {
        // show animation
        delay(animationDuration)
        // Relative Y goes from 1.0 to 0, so the panel starts one panel-height below its place and
        // slides up into it, with X fixed at 0.
        val translateAnimation =
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0f
            ).apply {
                duration = animationDuration
            }
        dialogLayout.startAnimation(translateAnimation)
        // Set after the animation starts, and prepareActivity reads this VISIBLE state to decide
        // whether to animate out.
        dialogLayout.visibility = View.VISIBLE
        LogManager.logWarning("OtherFeePopView") {
            "show() >>> otherFeeDetailPopView show"
        }
    }

    override fun attachToActivity(activity: ActivityBase) {
        (activity).apply {
            // Sets the root as content again, then animates in within the activity's lifecycle
            // scope, so the coroutine is cancelled if the activity is destroyed.
            setContentView(rootView)
            lifecycleScope.launch(HandlerDispatchers.getMainDispatcher()) {
                show(activity)
            }
        }
    }

    override suspend fun prepareActivity(activity: ActivityBase) {
        // Suspends the caller until the slide-out ends; resumes at once if the panel is not shown yet.
        suspendCoroutine<Unit> {
            if (dialogLayout.visibility != View.VISIBLE) {
                it.resume(Unit)
                return@suspendCoroutine
            }
            // Mirrors the slide-in: relative Y goes from 0 to 1.0, moving the panel down by its
            // own height.
            val translateAnimation =
                TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    1.0f,
                ).apply {
                    duration = animationDuration
                    setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            // Hidden only once the animation ends, then the caller resumes, so if
                            // the end callback never fires the caller stays suspended.
                            dialogLayout.visibility = View.GONE
                            it.resume(Unit)
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                    })
                }
            dialogLayout.startAnimation(translateAnimation)

            LogManager.logWarning("OtherFeePopView") {
                "show() >>> otherFeeDetailPopView hide"
            }
        }
    }

    companion object {
        /**
         * In milliseconds, and shared by the pre-show delay, the slide-in and the slide-out.
         */
        private const val animationDuration: Long = 200L
    }

}
