/*
 * Declares the authentication operations that the React bridge module receives: enabling, closing
 * and querying biometric login, showing its guide, and setting, checking, verifying, changing or
 * resetting a password. Every method except getBiometricState reports through a ResponseCallback
 * typed by its own result class. So callers must wait for that callback instead of reading a
 * return value.
 */
package auth.bridge;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.addons.sspauthsdk.proto.ResponseCallback;
import com.dalveren.dalnezo.auth.auth.model.param.BiometricGuideInfo;
import com.dalveren.dalnezo.auth.auth.model.param.ChangePasswordResult;
import com.dalveren.dalnezo.auth.auth.model.param.ForgetPasswordResult;
import com.dalveren.dalnezo.auth.auth.model.param.IsPasswordSetResult;
import com.dalveren.dalnezo.auth.auth.model.param.VerifyInfo;
import com.dalveren.dalnezo.auth.auth.model.param.VerifyResult;
import com.dalveren.dalnezo.auth.biometric.model.bean.BiometricOpenInfo;
import com.dalveren.dalnezo.auth.biometric.model.bean.IsOpenedResult;
import com.dalveren.dalnezo.auth.biometric.model.param.CloseResult;
import com.dalveren.dalnezo.auth.biometric.model.param.GuideResult;
import com.dalveren.dalnezo.auth.biometric.model.param.OpenResult;
import com.dalveren.dalnezo.auth.password.model.param.SetPasswordResult;

public interface AuthService {

  void enableBiometric(Activity activity, BiometricOpenInfo info,
      ResponseCallback<OpenResult> callback);

  void closeBiometric2(ResponseCallback<CloseResult> callback);

  void isBiometricOpened(final Context context, final ResponseCallback<IsOpenedResult> callback);

  void showBiometricGuide(Activity activity, BiometricGuideInfo info,
      ResponseCallback<GuideResult> callback);

  /**
   * This is the only method that returns its answer directly. The meanings of its int values are
   * not defined here.
   */
  int getBiometricState(Context context);

  void setPassword2(Activity activity, final ResponseCallback<SetPasswordResult> callback);

  void isPasswordSet2(final ResponseCallback<IsPasswordSetResult> callback);

  /**
   * The activity is annotated non-null and the callback nullable, so an implementation has to
   * handle a missing callback.
   */
  void verify2(@NonNull Activity activity,VerifyInfo verifyInfo,@Nullable final ResponseCallback<VerifyResult> callback);

  void changePassword2(Activity activity, final ResponseCallback<ChangePasswordResult> callback);

  void forgetPassword2(Activity activity, final ResponseCallback<ForgetPasswordResult> callback);
}
