/*
 * Hosts the liveness flow's navigation graph and relays a LivenessCheckOutput to the callback held
 * by LivenessCheckManager, then finishes. Outputs arrive when a fragment posts to the
 * activity-scoped LivenessViewModel, as IntroFragment's postResult does, and reach
 * finishWithResult. A back press ends the flow with output code 2. The manager's callback is
 * cleared only when the activity is destroyed for good.
 */
package com.dalveren.dalnezo.livenesscheck.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.dalveren.dalnezo.common.ui.SppBaseFragmentActivity;
import com.ixbevo.basesdk.api.livenesscheck.ILivenessCheckResultCallback;
import com.ixbevo.basesdk.api.livenesscheck.LivenessCheckOutput;

import app.liveness3.LivenessCheckManager;
import app.liveness3.LivenessStringIds;
import app.liveness4.LivenessViewModel;

public class LivenessCheckActivity extends SppBaseFragmentActivity {

    @Override
    public void initContent(@NonNull Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        LivenessViewModel viewModel = new ViewModelProvider(this).get(LivenessViewModel.class);
        // With the activity as owner, a value posted while it is stopped is delivered once it is
        // started again.
        viewModel.getResults().observe(this, this::finishWithResult);
    }

    public void finishWithResult(LivenessCheckOutput result) {
        ILivenessCheckResultCallback callback =
                LivenessCheckManager.getInstance().getCallback();
        // With no callback set, the result is dropped but the activity still finishes.
        if (callback != null) {
            callback.onResult(result);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the callback when the activity is destroyed for good; a configuration change
        // recreates it and the flow goes on, so the callback stays for the final result.
        if (!isChangingConfigurations()) {
            LivenessCheckManager.getInstance().clearCallback();
        }
    }

    @Override
    public int getNavGraphId() {
        return LivenessStringIds.idPrimary;
    }

    @Override
    public boolean handleBackPress() {
        // Returning true consumes the press, so the flow ends with code 2 instead of the default
        // back handling.
        finishWithResult(new LivenessCheckOutput(2));
        return true;
    }

    @Override
    public boolean navigateUpIfPossible() {
        return false;
    }
}
