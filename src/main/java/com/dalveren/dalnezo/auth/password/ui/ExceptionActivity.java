/*
 * Renders the error page from the ExceptionBean in the view model's live data. The primary button
 * is set by supportBtnType: hidden, customer service, or forgot-password. Customer service opens a
 * help URL when one exists and otherwise offers a call dialog. Forgot-password hands off to
 * AuthCallbackHolder.forgetPassword. The outline button and back press both route to
 * dismissWithError.
 */
package com.dalveren.dalnezo.auth.password.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.dalveren.dalnezo.auth.auth.model.param.ForgetPasswordResult;
import com.dalveren.dalnezo.auth.auth.model.param.ICallback;
import com.dalveren.dalnezo.auth.password.model.bean.CustomServiceModel;
import com.dalveren.dalnezo.auth.password.model.bean.ExceptionBean;
import com.dalveren.dalnezo.common.ui.SppBaseActivity;
import com.ixbevo.basesdk.SdkEnv;

import com.dalveren.foody.driver.id.R;

import manager.AuthCallbackHolder;

import app.sdk.util.GeoConfig;
import app.sdk.util.ToastUtil2;

import app.log5.SppLog;

import app.ui.binding.OutlineButtonBinding;

import auth2.ExceptionViewModel;

import ui.dialog.ListDialog;

/**
 * Error page for the password flow. Its buttons and the back press end the flow by reporting to
 * the AuthCallbackHolder callback. The callback is cleared after one report so it fires at most
 * once.
 */
public class ExceptionActivity extends SppBaseActivity<OutlineButtonBinding,
      ExceptionViewModel> {

  private void onCancelClick(View view) {
    dismissWithError();
  }

  /**
   * Skips finish if the activity is already finishing. Reports only when both a callback and a
   * bean exist, passing the bean's errorCode with an empty message; with no bean, the callback
   * stays set and nothing is reported.
   */
  public final void dismissWithError() {
    if (!isFinishing()) {
      finish();
    }
    if (null != AuthCallbackHolder.getInstance().callback) {
      ExceptionBean exceptionLiveData =
          getViewModel().exceptionLiveData.getValue();
      if (null != exceptionLiveData) {
        AuthCallbackHolder.getInstance().callback.onError(exceptionLiveData.errorCode, "");
        AuthCallbackHolder.getInstance().callback = null;
      }
    }
  }

  private void onForgetPasswordClick(View view) {
    forgetPassword();
  }

  private void onCustomServiceClick(CustomServiceModel customServiceModel, View v) {
    openCustomService(customServiceModel);
  }

  public final void openCustomService(CustomServiceModel customServiceModel) {
    String helpUrl = customServiceModel.getHelpUrl();
    // A null or empty help URL falls back to the phone dialog.
    if (!TextUtils.isEmpty(helpUrl)) {
      SppLog.info("ExceptionActivity", "Customer Support click 启动网页 " + helpUrl);
      SdkEnv.getRouterModule().openUrl(this, helpUrl);
    } else {
      showCallDialog(customServiceModel.getCustomServicePhone());
    }
  }

  public final void showCallDialog(String phoneNum) {
    // A null or empty number shows no dialog.
    if (TextUtils.isEmpty(phoneNum)) {
      return;
    }
    // The phone item dials that number; the cancel item has no action of its own.
    new ListDialog()
        .addItem(phoneNum, view -> onCallPhone(phoneNum, view))
        .addDivider()
        .addResItem(R.string.callDialogCancel)
        .show(getSupportFragmentManager());
  }

  private void onCallPhone(String phone, View view) {
    GeoConfig.dial(ExceptionActivity.this, phone);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    OutlineButtonBinding binding = getContentBinding();
    // The observer runs on every new bean, so the view always reflects the latest error.
    getViewModel().exceptionLiveData.observe(this, new Observer<ExceptionBean>() {

      @Override
      public void onChanged(ExceptionBean exceptionBean) {

        if (exceptionBean != null) {
          binding.subtitle.setText(exceptionBean.titleResId);
          binding.image.setImageResource(exceptionBean.icon);
          binding.title.setText(exceptionBean.info);
          // An unknown type leaves the primary button in whatever state it already had.
          switch (exceptionBean.supportBtnType) {
            case ExceptionBean.SUPPORT_BTN_TYPE_NONE:
              binding.primaryButton.setVisibility(View.GONE);
              break;
            case ExceptionBean.SUPPORT_BTN_TYPE_CONTACT_CUSTOMER_SERVICE:
              final CustomServiceModel customServiceModel =
                  CustomServiceModel.createCustomService(
                      SdkEnv.getApplicationInfoModule().getRegion());
              binding.primaryButton.setVisibility(View.VISIBLE);
              binding.primaryButton.setText(customServiceModel.getCustomServiceBtnText());
              binding.primaryButton.setOnClickListener(
                  v -> onCustomServiceClick(customServiceModel, v));
              break;
            case ExceptionBean.SUPPORT_BTN_TYPE_FORGET_PASSWORD:
              // For these two scenario values the button is hidden but still gets its text and
              // click handler.
              if ("26310dc9-3238-4ac0-a171-cccc07ff232c".equals(exceptionBean.scenario)
                  || "c3782f07-d72a-4f58-93d0-111ff20a38ad".equals(exceptionBean.scenario)) {
                binding.primaryButton.setVisibility(View.GONE);
              } else {
                binding.primaryButton.setVisibility(View.VISIBLE);
              }
              binding.primaryButton.setText(R.string.forgetPasswordButton);
              binding.primaryButton.setOnClickListener(
                  ExceptionActivity.this::onForgetPasswordClick);
              break;
            default:
              break;
          }
        }
      }
    });
  }

  @Override
  public void initContent(@NonNull Bundle savedInstanceState) {
    OutlineButtonBinding binding = getContentBinding();
    // The outline button is the cancel path and reports the error the same way as back press.
    binding.outlineButton.setOnClickListener(ExceptionActivity.this::onCancelClick);
  }

  public final void forgetPassword() {
    AuthCallbackHolder.getInstance().forgetPassword(this,
        new ICallback<ForgetPasswordResult>() {
          @Override
          public void onSuccess(ForgetPasswordResult result) {
            // On success the flow ends with a null result, and the callback is cleared so it
            // cannot fire again.
            ExceptionActivity.this.finish();
            if (null != AuthCallbackHolder.getInstance().callback) {
              AuthCallbackHolder.getInstance().callback.onSuccess(null);
              AuthCallbackHolder.getInstance().callback = null;
            }
          }

          @Override
          public void onError(int errorCode, String errMsg) {
            // Only codes 3 and 17 end the flow and reach the callback; any other error just shows
            // a toast and keeps this page open for another try.
            if (errorCode == 3 || errorCode == 17) {
              ExceptionActivity.this.finish();
              if (null != AuthCallbackHolder.getInstance().callback) {
                AuthCallbackHolder.getInstance().callback.onError(errorCode, errMsg);
                AuthCallbackHolder.getInstance().callback = null;
              }
            } else {
              ToastUtil2.showToastTextStyled(ExceptionActivity.this, errMsg, Toast.LENGTH_SHORT);
            }
          }
        });
  }

  @Override
  public void onBackPressed() {
    dismissWithError();
  }

  @NonNull
  @Override
  public OutlineButtonBinding createBinding(@NonNull LayoutInflater inflater) {
    return OutlineButtonBinding.inflate(inflater);
  }

  @NonNull
  @Override
  public Class<ExceptionViewModel> getViewModelClass() {
    return ExceptionViewModel.class;
  }
}
