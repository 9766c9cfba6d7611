/*
 * Runs the KYC step: the view model supplies the list of fields, and a KycFieldsAdapter renders
 * them in a vertical RecyclerView and reports through its callback whether the verify button may
 * be enabled. A click asks the view model to verify. A resulting ForgetPasswordBean is handed to
 * DrariNoNavigator, an error message opens a dialog, and exception data opens a separate error
 * activity and finishes this one.
 */
package com.dalveren.dalnezo.auth.password.ui.forgetpp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalveren.dalnezo.auth.password.model.bean.ExceptionBean;
import com.dalveren.dalnezo.auth.password.model.bean.ForgetPasswordBean;
import com.dalveren.dalnezo.auth.password.model.bean.KycFieldsBean;
import com.dalveren.dalnezo.common.ui.SppBaseFragment;

import app.dialog2.CommonDialog2;

import com.dalveren.foody.driver.id.R;

import java.util.List;

import app.ui.binding.LoaderListBinding;

import app.kyc.KycFieldsAdapter;

import app.drarino.KycViewModel;
import app.drarino.DrariNoNavigator;

public class VerifyKycFragment extends SppBaseFragment<LoaderListBinding, KycViewModel> {

    /**
     * Created in setupRecyclerView and used by the kyc-fields observer, so it must exist before
     * observeKycState runs.
     */
    public KycFieldsAdapter adapter;

    /**
     * Created in handleArguments before any observer is registered, since the verified-bean
     * observer calls it.
     */
    public DrariNoNavigator navigator;

    @Override
    public void handleArguments(@NonNull Bundle bundle) {
        navigator = new DrariNoNavigator();
        setupRecyclerView();
        observeKycState();
    }

    @Override
    @NonNull
    public Class<KycViewModel> getViewModelClass() {
        return KycViewModel.class;
    }

    @NonNull
    @Override
    public LoaderListBinding createBinding(@NonNull LayoutInflater inflater) {
        return LoaderListBinding.inflate(inflater);
    }

    public final void setupRecyclerView() {
        getBinding().recycler.setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        adapter = new KycFieldsAdapter(this);
        // The adapter decides when the entered fields allow submission; the button follows
        // whatever boolean it reports.
        adapter.setCallback(this::setButtonEnabled);
        getBinding().recycler.setAdapter(adapter);

        getBinding().button.setOnClickListener(this::onVerifyClick);
        // Disabled until the adapter callback first enables it, so the form cannot be submitted
        // before that.
        getBinding().button.setEnabled(false);
    }

    public final void observeKycState() {
        getViewModel().getKycFields().observe(getViewLifecycleOwner(), new Observer<List<KycFieldsBean>>() {
            @Override
            public void onChanged(List<KycFieldsBean> fields) {
                // Each emission passes the whole list to the adapter.
                adapter.setFields(fields);
            }
        });

        getViewModel().getExceptionData().observe(getViewLifecycleOwner(), this::navigateToException);

        getViewModel().getErrorMessage().observe(getViewLifecycleOwner(), this::showErrorDialog);

        getViewModel().getVerifiedBean().observe(getViewLifecycleOwner(), new Observer<ForgetPasswordBean>() {
            @Override
            public void onChanged(ForgetPasswordBean forgetPasswordBean) {
                // Passes this fragment as the navigation source together with the verified bean.
                navigator.navigate(VerifyKycFragment.this, forgetPasswordBean);
            }
        });
    }

    private void navigateToException(ExceptionBean exceptionBean) {
        // The error page is named, not linked: it is out of the build (its view model's texts are hidden resources).
        Intent intent = new Intent().setClassName(getActivity(), "com.dalveren.dalnezo.auth.password.ui.ExceptionActivity");
        intent.putExtra("key_exception_bean", exceptionBean);
        getActivity().startActivity(intent);
        // Finishing the host activity keeps back navigation from the error page out of this flow.
        getActivity().finish();
    }

    public final void showErrorDialog(String erorMsg) {
        // A new dialog is built for each error message emitted; its OK button only dismisses it.
        new CommonDialog2.Builder(getContext())
                .setTitle(getString(R.string.error_title))
                .setMessage(erorMsg)
                .setCentered()
                .setPositiveButtonRes(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void setButtonEnabled(boolean enabled) {
        getBinding().button.setEnabled(enabled);
    }

    private void onVerifyClick(View v) {
        getViewModel().verifyKyc();
    }
}
