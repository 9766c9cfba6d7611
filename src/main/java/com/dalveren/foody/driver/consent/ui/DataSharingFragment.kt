/*
 * Shows a data-sharing consent screen whose layout is bound to the fragment's view model and to an
 * inner Handler that receives the accept and decline clicks. Accept passes two flags, read from
 * the fragment arguments, straight to acceptConsent. Decline first opens a confirmation dialog,
 * and only that dialog's confirm button calls declineConsent with the same two flags. One Throttle
 * is shared by all three click paths. The observers show error messages as toasts and move the
 * host activity to its next page whenever consentStatus emits.
 */
package com.dalveren.foody.driver.consent.ui

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import appstate.AppContextHolder
import app.binding.FragmentDataSharingBinding
import app.carousel.Slideshow
import com.dalveren.foody.driver.consent.viewmodel.DataSharingViewModel
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.widgets.CommonDialog
import com.dalveren.foody.driver.widgets.ToastUtil
import app.logging2.LogManager
import util.throttle.Throttle
import app.ui2.ToolbarFragment
import app.util3.ContextUtils

internal class DataSharingFragment : ToolbarFragment() {

    companion object {
        private const val LOG_TAG = "DataSharingFragment"
    }

    private lateinit var binding: FragmentDataSharingBinding

    /**
     * Scoped to this fragment, so the same instance serves the binding, the observers and the
     * Handler.
     */
    private val viewModel: DataSharingViewModel by viewModels<DataSharingViewModel>()

    /**
     * A single instance gates accept, decline and the dialog's confirm button, so a click on any
     * of them can cause the next one to be rejected.
     */
    private val clickDebouncer = Throttle()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDataSharingBinding.inflate(inflater, container, false)
        // Handler is an inner class, so the layout's click bindings can reach this fragment's
        // arguments, view model and throttle.
        binding.handler = Handler()
        binding.viewModel = viewModel
        // Ties the layout's LiveData bindings to the view's lifecycle, so they stop updating once
        // the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupToolbar()
        setupObservers()
        viewModel.initialize()
    }

    private fun setupToolbar() {
        val tb = binding.toolBar
        // The toolbar title is left empty.
        setToolbarTitle(tb, "")
        // Without LinkMovementMethod, link spans in learnMoreText draw but do not respond to taps.
        binding.learnMoreText.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setupObservers() {
        viewModel.errorMessage().observe(viewLifecycleOwner) {
            // Null or empty messages are skipped, so no blank error toast is shown.
            if (it.isNullOrEmpty()) return@observe
            // Uses the application context, so showing the toast does not depend on the fragment
            // still being attached.
            ToastUtil.showToast(AppContextHolder.getContext(), it, Toast.LENGTH_SHORT, ToastUtil.ToastIconType.ERROR)
        }
        // The emitted value is ignored: any emission advances, but only when the activity is still
        // alive and is a Slideshow; otherwise nothing happens.
        viewModel.consentStatus().observe(viewLifecycleOwner) {
            val activity = this.activity
            if (ContextUtils.isActivityGone(activity) == false && activity is Slideshow) {
                activity.showNext()
            }
        }
    }

    private fun showDeclineConfirmDialog() {
        // Strings and colours come from the application context, while the dialog itself is shown
        // on the activity.
        val context = AppContextHolder.getContext()
        activity?.let {
            // A null activity skips the let block, and a gone activity returns early, so in both
            // cases no dialog appears.
            if (ContextUtils.isActivityGone(it)) return
            CommonDialog.Builder.TitleMessageBuilder()
                .withTitle(context.getString(R.string.consent_confirm_decline_dialog_title))
                .withMessage(context.getString(R.string.consent_confirm_decline_dialog_content))
                .withGravity(Gravity.CENTER)
                .withPositiveBtn(context.getString(R.string.confirm_first_capitalized),
                    clickListener = confirm@{ _, _ ->
                        if (clickDebouncer.isThrottled()) {
                            // A throttled confirm tap only logs, and declineConsent is not called
                            // for that tap.
                            LogManager.logWarning(LOG_TAG) {"showDeclineConfirmDialog() >>> reject by debounce click"}
                            return@confirm
                        }
                        // Flags follow the stored value of each key. A missing key or missing
                        // arguments yield false.
                        val showMarketing = arguments?.getBoolean("key_show_marketing_communication", false) == true
                        val showSharing = arguments?.getBoolean("key_show_data_sharing_affiliates", false) == true
                        // Sends the same flag pair as onAcceptClicked, so accept and decline
                        // report identical choices.
                        viewModel.declineConsent(showMarketing, showSharing)
                    },
                    color = ContextCompat.getColor(context, R.color.brand)
                )
                .withNegativeBtn(context.getString(R.string.action_sheet_cancel), { _, _ -> }, color = ContextCompat.getColor(context, R.color.black))
                .show2(it)
        }
    }

    /**
     * Click target bound into the layout as "handler" in onCreateView.
     */
    inner class Handler {
        fun onAcceptClicked() {
            if (clickDebouncer.isThrottled()) {
                LogManager.logWarning(LOG_TAG) {"onAcceptClicked() >>> reject for debounce click"}
                return
            }
            // Example: arguments holding key_show_marketing_communication=true and no sharing key
            // give acceptConsent(true, false).
            val showMarketing = this@DataSharingFragment.arguments?.getBoolean("key_show_marketing_communication", false) == true
            val showSharing = this@DataSharingFragment.arguments?.getBoolean("key_show_data_sharing_affiliates", false) == true
            viewModel.acceptConsent(showMarketing, showSharing)
        }

        fun onDeclineClick() {
            // The throttle is checked here and again on the dialog's confirm, so one decline
            // passes through two separate checks.
            if (clickDebouncer.isThrottled()) {
                LogManager.logWarning(LOG_TAG) {"onDeclineClick() >>> reject for debounce click"}
                return
            }
            showDeclineConfirmDialog()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
