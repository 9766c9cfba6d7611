/*
 * Camera screen that runs the liveness check. initViews caches the binding's views, registers
 * observers on LivenessCheckViewModel's LiveData, and hands the view model the callback from
 * LivenessCheckManager. Within this class the check starts when the view model emits a true retry
 * event. That sets up the camera (no audio, previews capped at 700 pixels per side, bound to the
 * view lifecycle) and calls startCheck. From then on the view model drives the screen through
 * color hints, state text, progress, error and control popups, loading and finish events; state 11
 * and each check result stop the camera.
 */
package com.dalveren.dalnezo.livenesscheck.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Audio;
import com.dalveren.dalnezo.common.ui.SppBaseFragment;
import com.dalveren.dalnezo.livenesscheck.bean.LivenessCtrlInfo;
import com.dalveren.dalnezo.livenesscheck.ui.widget.CircleProgressBar;
import com.dalveren.dalnezo.livenesscheck.ui.widget.MaskView;
import com.dalveren.ui.component.loading.PDefaultLoaderBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import liveness2.LivenessCheckViewModel;
import databinding.LivenessCheckFragmentBinding;
import app.liveness3.LivenessCheckManager;
import app.liveness3.LivenessColors;
import app.log5.SppLog;
import app.upload5.LivenessTracker;
import app.sdk.util.ResourceUtil;
import com.otaliastudios.cameraview.size.Size;

public class LivenessCheckFragment extends SppBaseFragment<LivenessCheckFragmentBinding, LivenessCheckViewModel> {
    public CameraView cameraView;
    public CircleProgressBar progressBar;
    public MaskView maskView;
    public View backgroundView;
    public TextView titleText;
    public TextView contentText;
    public PDefaultLoaderBox loaderBox;
    /**
     * Assigned from getViewModel() in handleArguments; every observer and helper below reads this
     * field, so it must be set before initViews.
     */
    public LivenessCheckViewModel viewModel;
    
    private void applyBackgroundColor(Integer color) {
        backgroundView.setBackgroundColor(color);
        maskView.setColor(color);
        // Each color hint also hides the activity-level content; restartCamera shows it again.
        getActivityViewModel().hideContent();
    }

    private void updateText(Integer state) {
        titleText.setText(viewModel.getStateTitle(state));
        contentText.setText(viewModel.getStateWeight(state));

        // Supported states get the highlight title color; any other state falls back to the
        // default color.
        if (viewModel.isStateSupported(state)) {
            titleText.setTextColor(ResourceUtil.getColor(LivenessColors.colorHighlight));
        } else {
            titleText.setTextColor(ResourceUtil.getColor(LivenessColors.colorDefault));
        }

        // Stopping here on state 11 comes on top of the stop that every check result triggers.
        if (state.intValue() == 11) {
            viewModel.stopCheck(cameraView, getActivity());
        }
    }

    // Keeps preview sizes of at most 700 on both sides, largest area first
    private List filterPreviewSizes(List sizes) {
        List filteredSizes = new ArrayList();

        for (Object obj : sizes) {
            // Every element is cast to Size, so any other element type throws ClassCastException.
            Size size = (Size) obj;
            // Both sides must be within 700, so 640x480 is kept while 720x480 is dropped.
            if (size.getWidth() <= 700 && size.getHeight() <= 700)
                filteredSizes.add(size);
        }

        SppLog.debug("LivenessCheckFragment",
                "sort size array before" + filteredSizes);

        // Sorts by area using long products, so 640x480 (307200) comes before 480x480 (230400);
        // sizes with equal areas keep their order because Collections.sort is stable.
        Collections.sort(filteredSizes, new Comparator<Size>() {
            @Override
            public int compare(Size obj1, Size obj2) {
                // ## Descending order
                long s1 = (long) obj1.getHeight() * obj1.getWidth();
                long s2 = (long) obj2.getHeight() * obj2.getWidth();
                // Compares the values explicitly instead of subtracting them, so the returned sign
                // cannot wrap when cast to int.
                return s1 > s2 ? -1 : s1 < s2 ? 1 : 0;
            }
        });

        SppLog.debug("LivenessCheckFragment",
                "sort size array after" + filteredSizes);

        // CameraView uses the first size of the returned list, so the largest preview within the
        // cap is chosen.
        return filteredSizes;
    }

    private void restartCamera(Integer result) {
        // The Integer value is ignored; any emitted result stops the check and shows the activity
        // content again.
        viewModel.stopCheck(cameraView, getActivity());
        getActivityViewModel().showContent();
    }

    public final void setupCamera() {
        cameraView.setAudio(Audio.OFF);
        cameraView.setPreviewStreamSize(this::filterPreviewSizes);
        // Binding to the view lifecycle lets CameraView open and close the camera along with the
        // fragment's view; each retry calls setupCamera again with the same owner.
        cameraView.setLifecycleOwner(getViewLifecycleOwner());
    }

    public final void observeViewModel() {
        // Observers tied to the view lifecycle detach when the view is destroyed, so a recreated
        // view does not stack duplicates.
        LifecycleOwner viewLifecycle = getViewLifecycleOwner();
        viewModel.getColorHint().observe(viewLifecycle, this::applyBackgroundColor);
        viewModel.getCheckState().observe(viewLifecycle, this::updateText);
        viewModel.getCheckResult().observe(viewLifecycle, this::restartCamera);
        viewModel.getProgress().observe(viewLifecycle, new Observer<Integer>() {
            @Override
            public void onChanged(Integer progress) {
                progressBar.setProgressWithAnimation(progress);
            }
        });
        viewModel.getRetryEvent().observe(viewLifecycle, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean retry) {
                // Only true starts a new check; false is ignored.
                if (retry) {
                    startLivenessCheck();
                }
            }
        });
        viewModel.getErrorMessage().observe(viewLifecycle, new Observer<String>() {
            @Override
            public void onChanged(String errorMsg) {
                viewModel.createSystemErrorPopup(getActivity(), errorMsg,
                        LivenessCheckManager.getInstance().getSkipConfig()).show();
            }
        });
        viewModel.getCtrlInfo().observe(viewLifecycle, new Observer<LivenessCtrlInfo>() {
            @Override
            public void onChanged(LivenessCtrlInfo ctrlInfo) {
                Dialog dialog = viewModel.createCtrlPopup(getActivity(), ctrlInfo,
                        LivenessCheckManager.getInstance().getSkipConfig());
                // createCtrlPopup may return null, in which case nothing is shown and no
                // fail_popup event is tracked.
                if (dialog != null) {
                    dialog.show();
                    LivenessTracker.trackEvent("shopee_pay_kyc_liveness_check",
                            "fail_popup");
                }
            }
        });
        viewModel.getFinishEvent().observe(viewLifecycle, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean finish) {
                // Finishes the activity directly rather than through
                // LivenessCheckActivity.finishWithResult, so no callback is invoked from this
                // path.
                if (finish && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        viewModel.getLoading().observe(viewLifecycle, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                if(loading) {
                    loaderBox.setVisibility(View.VISIBLE);
                } else {
                    loaderBox.setVisibility(View.GONE);
                }
            }
        });
    }

    public final void startLivenessCheck() {
        LivenessTracker.trackAction("action_liveness_check_start",
                "shopee_pay_kyc_liveness_check", "", "");
        setupCamera();
        viewModel.startCheck(cameraView, getActivity());
    }

    @Override
    public void handleArguments(@NonNull Bundle args) {
        viewModel = getViewModel();
        initViews();
    }

    public void initViews() {
        LivenessTracker.trackPageStart("shopee_pay_kyc_liveness_check");
        cameraView = getBinding().cameraView;
        backgroundView = getBinding().backgroundView;
        maskView = getBinding().maskView;
        titleText = getBinding().titleText;
        contentText = getBinding().contentText;
        progressBar = getBinding().progressBar;
        loaderBox = getBinding().loaderBox;
        // Observers are registered before initModel, so they are in place before the view model
        // receives its callback.
        observeViewModel();
        initModel();
    }

    @Override
    public boolean shouldOverlay() {
        return true;
    }

    public final void initModel()
    {
        // The view model gets the same callback the activity reports to; it is null when the
        // manager holds none.
        viewModel.setResultCallback(LivenessCheckManager.getInstance().getCallback());
    }

    @Override
    @NonNull
    public LivenessCheckFragmentBinding createBinding(@NonNull LayoutInflater inflater) {
        return LivenessCheckFragmentBinding.inflate(inflater);
    }

    @Override
    @NonNull
    public Class<LivenessCheckViewModel> getViewModelClass() {
        return LivenessCheckViewModel.class;
    }
}
