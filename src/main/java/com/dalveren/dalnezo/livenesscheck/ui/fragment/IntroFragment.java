/*
 * Instruction screen that gates the start of the liveness check on two conditions, in order. First
 * the face model config must be present, then the permissions listed in LivenessCheckViewModel
 * must be granted. When both hold, it ends the page tracking and navigates to
 * ConsentConfig.nextDestination. When either fails, it shows a skip-config confirm popup whose two
 * buttons post output code 4 or 3 to the activity-scoped LivenessViewModel, which
 * LivenessCheckActivity turns into its final result. handleArguments must run before any click,
 * since it fetches that view model and wires the button.
 */
package com.dalveren.dalnezo.livenesscheck.ui.fragment;

import downloader.ModelDownloader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.dalveren.dalnezo.common.ui.SppBaseFragment;
import com.ixbevo.basesdk.SdkEnv;
import com.ixbevo.basesdk.api.livenesscheck.LivenessCheckOutput;
import com.ixbevo.basesdk.model.AppRegionType;

import liveness2.LivenessCheckViewModel;
import databinding.IntroFragmentBinding;
import app.viewmodel2.AppViewModel;
import liveness.ConsentConfig;
import app.liveness3.LivenessCheckManager;
import app.liveness4.LivenessViewModel;
import logger.LivenessLogger;
import util.PopupUtil;
import app.upload5.LivenessTracker;
import permission.PermissionUtils;

import org.jetbrains.annotations.NotNull;

public class IntroFragment extends SppBaseFragment<IntroFragmentBinding, AppViewModel> {
    /**
     * Same instance LivenessCheckActivity observes; it stays null until handleArguments runs, and
     * postResult dereferences it.
     */
    public LivenessViewModel viewModel;

    /** The face models are downloaded and verified (the processors get their paths). */
    public final boolean checkModel() {
        // Only the exact string "{}" counts as no model config; any other value, including null,
        // passes the check.
        return !"{}".equals(ModelDownloader.getInstance().getModelConfig(requireContext()));
    }

    private void onStartClick(View v) {
        LivenessTracker.trackClick("shopee_pay_kyc_liveness_check_instruction", "start", "");
        // The model check runs first, so a missing model shows its popup before any permission
        // prompt.
        if (!checkModel()) {
            LivenessLogger.logEvent("IntroFragment", "checkModel failed");
            // The first listener posts code 4 and the second code 3; which button each belongs to
            // is decided by PopupUtil.
            PopupUtil.createConfirmPopup(
                            getActivity(),
                            LivenessCheckManager.getInstance().getSkipConfig(),
                            view -> postResult(new LivenessCheckOutput(4)),
                            view -> postResult(new LivenessCheckOutput(3)))
                    .show();
            return;
        }
        if (!checkPermissions()) {
            LivenessLogger.logEvent("IntroFragment", "checkPermissions failed");
            // Returns right away; the outcome arrives later in onRequestPermissionsResult.
            requestPermissions(LivenessCheckViewModel.permissions, 733);
            return;
        }
        goToNextStep();
    }

    public final boolean checkPermissions() {
        return PermissionUtils.hasPermissions(getContext(), LivenessCheckViewModel.permissions);
    }

    public final void goToNextStep() {
        LivenessTracker.trackPageEnd("shopee_pay_kyc_liveness_check_instruction");
        navigate(ConsentConfig.nextDestination);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {
        // requestCode and grantResults are ignored; the full permission set is checked again, so a
        // partial grant still counts as denied.
        boolean hasAllPermissions = PermissionUtils.hasPermissions(getContext(), LivenessCheckViewModel.permissions);
        if (hasAllPermissions) {
            goToNextStep();
        } else {
            LivenessLogger.logEvent("IntroFragment", "[onRequestPermissionsResult] permission denied");
            PopupUtil.createConfirmPopup(getActivity(), LivenessCheckManager.getInstance().getSkipConfig(), view -> {
                        // Unlike the model-check popup, these handlers end the instruction page
                        // tracking before posting their result.
                        LivenessTracker.trackPageEnd(
                                "shopee_pay_kyc_liveness_check_instruction");
                        postResult(new LivenessCheckOutput(4));
                    },
                    view -> {
                        LivenessTracker.trackPageEnd(
                                "shopee_pay_kyc_liveness_check_instruction");
                        postResult(new LivenessCheckOutput(3));
                    }).show();
        }
    }

    @Override
    public void handleArguments(@NonNull Bundle arguments) {
        viewModel = new ViewModelProvider(requireActivity()).get(LivenessViewModel.class);
        getBinding().startButton.setOnClickListener(this::onStartClick);
        AppRegionType regionType = SdkEnv.getApplicationInfoModule().getRegion();
        // The badge shows only for the ID region; every other region, including a null one, hides
        // it.
        getBinding().regionBadge.setVisibility(AppRegionType.ID.equals(regionType) ? View.VISIBLE : View.GONE);
        LivenessTracker.trackPageStart("shopee_pay_kyc_liveness_check_instruction");
    }

    public final void postResult(LivenessCheckOutput output) {
        // LiveData.setValue must run on the main thread, where click and permission-result
        // callbacks are delivered.
        viewModel.getResults().setValue(output);
    }

    @Override
    @NonNull
    public IntroFragmentBinding createBinding(@NonNull LayoutInflater inflater) {
        return IntroFragmentBinding.inflate(inflater);
    }

    @Override
    @NonNull
    public Class<AppViewModel> getViewModelClass() {
        return AppViewModel.class;
    }
}
