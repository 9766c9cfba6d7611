/*
 * Blank, translucent activity that hosts the biometric prompt. In onCreate it reads a "uid" string
 * and a serialized VerifyDialogStyleBean under "style" from the intent, using a new bean when none
 * is given, and refreshes the bean's texts. It then asks BiometricSdk to authenticate with a
 * wrapper listener. The wrapper forwards each result to the SDK's registered listener and closes
 * this activity. attachBaseContext first lets an AccessPolicy proxy, if one is registered, allow
 * the activity.
 */
package com.dalveren.dalnezo.auth.biometric.core.system.biometric;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.dalveren.dalnezo.auth.biometric.core.system.VerifyDialogStyleBean;
import com.ixbevo.basesdk.SdkEnv;

import app.auth.ThemeIds;

import biometriccore.BiometricSdk;
import biometriccore.BiometricVerifyListener;

import app.permit.AccessPolicy;

import app.proxy.ProxyRegistry;

import uiutil.StatusBarUtil;

import java.security.Signature;

public class BiometricEmptyActivity extends FragmentActivity {
  @Override
  public void attachBaseContext(Context newBase) {
    super.attachBaseContext(newBase);
    // The registry can return null, in which case no allow call is made.
    AccessPolicy proxy = ProxyRegistry.getProxy(AccessPolicy.class);
    if (proxy != null) {
      proxy.allowActivity(this);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTheme(ThemeIds.activityTheme);
    StatusBarUtil.applyTint(this, SdkEnv.getApplicationInfoModule().getEnvironment());
    // An empty View as content keeps the screen blank behind the prompt.
    setContentView(new View(this));
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    Intent intent = getIntent();
    String uid = intent.getStringExtra("uid");
    VerifyDialogStyleBean verifyDialogStyleBean =
        (VerifyDialogStyleBean) intent.getSerializableExtra("style");
    if (verifyDialogStyleBean == null) {
      verifyDialogStyleBean = new VerifyDialogStyleBean();
    }

    // Must run before authenticate so the bean's strings exist and match the chosen locale.
    verifyDialogStyleBean.updateData(this);
    // Captured once here; the wrapper below forwards to this reference.
    BiometricVerifyListener listener = BiometricSdk.getInstance().getListener();

    // With no registered listener, no prompt is shown and this activity finishes at once.
    if (listener != null) {
      BiometricSdk.getInstance().authenticate(
          this,
          verifyDialogStyleBean,
          uid,
          new BiometricVerifyListener() {
            @Override
            public void onVerifySuccess(Signature signature) {
              listener.onVerifySuccess(signature);
              // Closes the host after forwarding, so the caller sees the result before the
              // activity goes away.
              finish();
            }

            @Override
            public void onVerifyError(int errorCode, String errMsg) {
              // 90007 is neither reported nor closes the activity
              if (errorCode == 90007) {
                return;
              }
              listener.onVerifyError(errorCode, errMsg);
              finish();
            }
          });
    } else {
      finish();
    }
  }
}
