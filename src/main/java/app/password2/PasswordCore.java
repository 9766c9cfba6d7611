/*
 * Wraps the PIN features of an auth SDK around the shared PinApi in api: strength check, setting,
 * verification, change and forgotten-PIN recovery. Most methods build a request object, send it
 * with a Callback2 and relay the outcome to the caller's ResultCallback, turning server error
 * codes into password error codes through PasswordErrorMapper; the two captcha calls pass codes
 * through unmapped. The recovery methods share a requestId: initDrariNo returns it with the next
 * verification type, verifyOtpForForgetting or verifyKyc submit that step through
 * handleVerifyForgetResult, and setPinForForgetting sends the new PIN with the same requestId.
 * setPin chooses at call time between one asynchronous request and a background retry loop.
 */
package app.password2;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dalveren.dalnezo.auth.auth.model.param.AuthRequest;
import com.dalveren.dalnezo.auth.auth.model.param.AuthResponse;
import com.dalveren.dalnezo.auth.password.model.bean.ForgetPasswordBean;
import com.dalveren.dalnezo.auth.password.model.bean.IsPasswordSetBean;
import com.dalveren.dalnezo.auth.password.model.bean.KycFieldsBean;
import com.dalveren.dalnezo.auth.password.model.bean.KycParam;
import com.dalveren.dalnezo.auth.password.model.bean.PswVerifyBean;
import com.dalveren.dalnezo.auth.password.model.bean.SetupPswBean;
import com.dalveren.dalnezo.auth.password.model.param.ChangePinPreCheckRequest;
import com.dalveren.dalnezo.auth.password.model.param.ChangePinRequest;
import com.dalveren.dalnezo.auth.password.model.param.ChangePinResponse;
import com.dalveren.dalnezo.auth.password.model.param.CheckPinStrengthRequest;
import com.dalveren.dalnezo.auth.password.model.param.CheckPinStrengthResponse;
import com.dalveren.dalnezo.auth.password.model.param.GenCaptchaRequest;
import com.dalveren.dalnezo.auth.password.model.param.GenCaptchaResponse;
import com.dalveren.dalnezo.auth.password.model.param.GetUserAuthMethodResponse;
import com.dalveren.dalnezo.auth.password.model.param.InitForForgettingPInRequest;
import com.dalveren.dalnezo.auth.password.model.param.InitForForgettingPInResponse;
import com.dalveren.dalnezo.auth.password.model.param.SendOtpRequest;
import com.dalveren.dalnezo.auth.password.model.param.SendOtpResponse;
import com.dalveren.dalnezo.auth.password.model.param.SetPinForForgettingPinRequest;
import com.dalveren.dalnezo.auth.password.model.param.SetPinForForgettingResponse;
import com.dalveren.dalnezo.auth.password.model.param.SetPinRequest;
import com.dalveren.dalnezo.auth.password.model.param.SetPinResponse;
import com.dalveren.dalnezo.auth.password.model.param.VerifyCaptchaRequest;
import com.dalveren.dalnezo.auth.password.model.param.VerifyCaptchaResponse;
import com.dalveren.dalnezo.auth.password.model.param.VerifyForForgettingPInResponse;
import com.dalveren.dalnezo.auth.password.model.param.VerifyForForgettingPinRequest;
import com.dalveren.dalnezo.auth.password.model.param.VerifyOtpRequest;
import com.dalveren.dalnezo.auth.password.model.param.VerifyOtpResponse;
import com.dalveren.dalnezo.auth.password.model.param.VerifyPinResult;
import com.dalveren.dalnezo.auth.password.model.param.changePinPreCheckResponse;
import com.ixbevo.basesdk.SdkEnv;
import com.ixbevo.basesdk.config.CCMSConfig;
import com.ixbevo.basesdk.model.AppRegionType;
import com.ixbevo.basesdk.util.ExecutorUtils;

import app.gateway2.Callback2;
import app.gateway2.GatewayResponse;
import app.log5.SppLog;
import app.permit.AccessPolicy;
import app.proxy.ProxyRegistry;
import app.sdk.util.EndpointFetcher;
import app.sdk.util.OperationDialogHelper;
import app.sdk.util.TrackerHelper;
import app.sdk.util.UiExecutor;

import b50.PswVerifyDialog;

import app.biometric.ResultCallback;

public class PasswordCore {

  public final PinApi api = new PinApi();

  /**
   * Regions TH and VN encrypt the password as given; every other region first runs it through
   * EndpointFetcher.transform and encrypts that result.
   */
  public String encryptPin(String password) {
    // The region is read on each call, not cached.
    final AppRegionType regionType = SdkEnv.getApplicationInfoModule().getRegion();
    if (AppRegionType.TH == regionType || AppRegionType.VN == regionType) {
      return EndpointFetcher.encrypt(password);
    } else {
      return EndpointFetcher.encrypt(EndpointFetcher.transform(password));
    }
  }

  /**
   * check pin strength api for set pin
   *
   * @param pin 加密后的数据
   * @param callback ResultCallback
   */
  public void checkPinStrength(String pin, final ResultCallback<CheckPinStrengthResponse> callback) {
    // The pin goes into the request as given; no encryptPin call happens here, so the caller
    // supplies the already prepared value.
    CheckPinStrengthRequest param = new CheckPinStrengthRequest();
    param.pin = pin;
    api.checkPinStrength(param, new Callback2<CheckPinStrengthResponse>() {
      // The contactToastMsg argument is dropped here and in every other callback in this class;
      // callers get only the code and errMessage.
      @Override
      public void onError(int errCode, String errMessage, String contactToastMsg) {

        final int errorCode = PasswordErrorMapper.mapErrorCode(errCode);
        callback.onError(errorCode, errMessage);
      }

      @Override
      public void onSuccess(CheckPinStrengthResponse data) {
        callback.onSuccess(data);
      }
    });
  }

  /**
   * set pin api
   *
   * @param bean  pin data
   * @param callback 回调
   */
  public void setPin(SetupPswBean bean, final ResultCallback<SetPinResponse> callback) {
    // The flag is looked up on every setPin call and logged before dispatch; true selects the
    // background retry path, false a single request.
    boolean useRetry = CCMSConfig.INSTANCE.getBooleanConfig2("authsdk_config", "setpin_with_retry", true);
    SppLog.info("PasswordCore", "[requestSetPin] setPinWithRetry = " + useRetry);
    if (useRetry) {
      setPinAsync(bean, callback);
    } else {
      setPinOnce(bean, callback);
    }
  }

  /**
   * retrySetPin blocks on setPinCall, so it is handed to ExecutorUtils to run off the calling
   * thread; its outcome is posted back through UiExecutor.
   */
  public final void setPinAsync(SetupPswBean bean, ResultCallback<SetPinResponse> callback) {
    ExecutorUtils.execute(() -> retrySetPin(bean, callback));
  }

  /**
   * Sends one asynchronous request with the re-entered encrypted PIN and maps errors with
   * mapSetPinError; unlike the retry path, a 102002 reply arrives here as an error mapped to 16,
   * not as success.
   */
  public final void setPinOnce(SetupPswBean bean, final ResultCallback<SetPinResponse> callback) {
    SetPinRequest param = new SetPinRequest();
    param.pin = bean.pinEncryptedReInput;
    api.setPin(param, new Callback2<SetPinResponse>() {
      @Override
      public void onError(int errCode, String errMessage, String contactToastMsg) {

        final int errorCode = PasswordErrorMapper.mapSetPinError(errCode);
        callback.onError(errorCode, errMessage);
      }

      @Override
      public void onSuccess(SetPinResponse data) {
        callback.onSuccess(data);
      }
    });
  }

  /**
   * Makes up to four synchronous setPinCall requests and stops at the first that succeeds or
   * returns 102002; either way the caller gets a new empty SetPinResponse, not the server body.
   * Example: fail, fail, success ends after three calls with onSuccess; four failures report the
   * fourth response's mapped code and message.
   */
  private void retrySetPin(SetupPswBean bean, ResultCallback callback) {
    SetPinRequest param = new SetPinRequest();
    param.pin = bean.pinEncryptedReInput;
    GatewayResponse gatewayResponse = null;
    for (int retryIndex = 0; retryIndex < 4; retryIndex++) {
      gatewayResponse = api.setPinCall(param);
      // retryIndex is logged from 0, so the four attempts appear as 0 to 3.
      SppLog.info("PasswordCore", "[requestSetPinWithRetry] 当前请求次数:" + retryIndex + ", response = " + gatewayResponse);
      // 102002: the pin is already set, treated as success
      if (gatewayResponse.isSuccess() || gatewayResponse.getCode() == 102002) {
        UiExecutor.getInstance().post(() -> notifySetPinSuccess(callback));
        return;
      }
    }

    final int errorCode = PasswordErrorMapper.mapSetPinError(gatewayResponse.getCode());
    // gatewayResponse is reassigned in the loop and so cannot be captured by the lambda; this
    // final copy holds the last failed response.
    GatewayResponse finalGatewayResponse1 = gatewayResponse;
    UiExecutor.getInstance().post(() -> notifySetPinError(callback, errorCode, finalGatewayResponse1));
  }

  /**
   * Posted to the UI thread by retrySetPin; the success result never carries server data.
   */
  public static void notifySetPinSuccess(ResultCallback callback) {
    callback.onSuccess(new SetPinResponse());
  }

  /**
   * Reports the last response's msg as errMessage next to the code retrySetPin already mapped.
   */
  public static void notifySetPinError(ResultCallback callback, int errorCode, GatewayResponse gatewayResponse) {
    callback.onError(errorCode, gatewayResponse.getMsg());
  }

  /**
   * get user auth method
   *
   * @param callback 回调
   */
  public void isPasswordSet(final ResultCallback<IsPasswordSetBean> callback) {
    // isSet is true when the user's auth_methods include 1, the same method code verifyPin sends
    // as auth_method; errors go through the generic mapErrorCode.
    api.getUserAuthMethod(new Callback2<GetUserAuthMethodResponse>() {
      @Override
      public void onError(int errCode, String errMessage, String contactToastMsg) {
        final int errorCode = PasswordErrorMapper.mapErrorCode(errCode);
        callback.onError(errorCode, errMessage);
      }

      @Override
      public void onSuccess(GetUserAuthMethodResponse data) {
        IsPasswordSetBean bean = new IsPasswordSetBean();
        bean.isSet = data.auth_methods.contains(1);
        callback.onSuccess(bean);
      }
    });
  }


  /***************  忘记密码相关  *********************/
  /**
   * generate new captcha
   *
   * @param callback 回调
   */
  public void genCaptcha(final ResultCallback<String> callback) {
    // Errors reach the caller with the raw server code, as no mapper is applied; on success only
    // the image's base64 string is passed on.
    GenCaptchaRequest param = new GenCaptchaRequest();
    // The same "forget_pin" app_name is sent by verifyCaptcha, sendOtp and verifyOtp.
    param.app_name = "forget_pin";
    api.genCaptcha(param, new Callback2<GenCaptchaResponse>() {
      @Override
      public void onError(int errCode, String errMessage, String contactToastMsg) {
        callback.onError(errCode, errMessage);
      }

      @Override
      public void onSuccess(GenCaptchaResponse data) {
        callback.onSuccess(data.base64Image);
      }
    });
  }

  /**
   * Verify user captcha
   *
   * @param code captcha code, user input
   * @param callback 回调
   */
  public void verifyCaptcha(String code, final ResultCallback<Object> callback) {
    // The response body is not read; a new Object only signals success, and errors pass raw as in
    // genCaptcha.
    VerifyCaptchaRequest param = new VerifyCaptchaRequest();
    param.code = code;
    param.app_name = "forget_pin";
    api.verifyCaptcha(param, new Callback2<VerifyCaptchaResponse>() {
      @Override
      public void onError(int errCode, String errMessage, String contactToastMsg) {
        callback.onError(errCode, errMessage);
      }

      @Override
      public void onSuccess(VerifyCaptchaResponse data) {
        callback.onSuccess(new Object());
      }
    });
  }

  /**
   * initialize forget pin flow
   *
   * @param activity Activity
   * @param callback 回调
   */
  public void initDrariNo(Activity activity, final ResultCallback<ForgetPasswordBean> callback) {
    InitForForgettingPInRequest param = new InitForForgettingPInRequest();
    // Sends the device fingerprint and the blackbox value from the SDK environment, the same pair
    // that changePinPreCheck and changePin send.
    param.shopee_df = SdkEnv.getApplicationInfoModule().getAppInfo().getDeviceFingerprint();
    param.tongdun_blackbox = SdkEnv.getTongdunModule().getValue();

    // The dialog opened here is dismissed at the start of both callbacks, so it is gone before the
    // caller is notified.
    OperationDialogHelper.showDialog(activity, false);
    api.initForForgettingPin(param, new Callback2<InitForForgettingPInResponse>() {
      @Override
      public void onError(int errCode, String errMessage, String contactToastMsg) {
        OperationDialogHelper.dismissCachedDialog();
        final int errorCode = PasswordErrorMapper.mapInitForgetError(errCode);
        callback.onError(errorCode, errMessage);
      }

      @Override
      public void onSuccess(InitForForgettingPInResponse data) {
        OperationDialogHelper.dismissCachedDialog();
        ForgetPasswordBean bean = new ForgetPasswordBean();
        bean.requestId = data.request_id;
        bean.verificationType = data.next_verification_type;
        // 2: otp verification, 3: kyc verification
        switch (data.next_verification_type) {
          case 2:
            bean.otpPhoneNum = data.verify_otp_param.masked_phone_no;
            break;
          case 3:
            bean.kycParam = data.verify_kyc_param;
            break;
          // Any other type leaves otpPhoneNum and kycParam unset, so the caller gets only
          // requestId and verificationType.
          default:
            break;
        }

        callback.onSuccess(bean);
      }
    });
  }

  /**
   * send otp
   *
   * @param callback 回调
   */
  public void sendOtp(final ResultCallback<Object> callback) {
    // The request carries only app_name; success yields a placeholder Object and errors are mapped
    // with mapSendOtpError.
    SendOtpRequest param = new SendOtpRequest();
    param.app_name = "forget_pin";
    api.sendOtp(param, new Callback2<SendOtpResponse>() {
      @Override
      public void onError(int errCode, String errMessage, String contactToastMsg) {
        final int errorCode = PasswordErrorMapper.mapSendOtpError(errCode);
        callback.onError(errorCode, errMessage);
      }

      @Override
      public void onSuccess(SendOtpResponse data) {
        callback.onSuccess(new Object());
      }
    });
  }

  /**
   * verify user otp
   *
   * @param otp 短信验证码
   * @param callback 回调
   */
  public void verifyOtp(String otp, final ResultCallback<String> callback) {
    VerifyOtpRequest param = new VerifyOtpRequest();
    param.otp = otp;
    param.app_name = "forget_pin";
    api.verifyOtp(param, new Callback2<VerifyOtpResponse>() {
      @Override
      public void onError(int errCode, String errMessage, String contactToastMsg) {
        final int errorCode = PasswordErrorMapper.mapVerifyOtpError(errCode);
        callback.onError(errorCode, errMessage);
      }

      @Override
      public void onSuccess(VerifyOtpResponse data) {
        // Only the token field of the response reaches the caller.
        callback.onSuccess(data.token);
      }
    });
  }

  /**
   * verify user kyc data
   *
   * @param requestId  requestId
   * @param kycParam kyc data
   * @param callback 回调
   */
  public void verifyKyc(String requestId, KycParam kycParam, final ResultCallback<ForgetPasswordBean> callback) {
    VerifyForForgettingPinRequest param = new VerifyForForgettingPinRequest();
    param.request_id = requestId;
    // Type 3 selects KYC verification, matching the codes read in initDrariNo.
    param.verification_type = 3;
    param.verify_kyc_data = new VerifyForForgettingPinRequest.VerifyKycData();
    // A null kycParam or null field list sends kyc_data with no entries; otherwise each field_key
    // maps to its value, e.g. fields (name, A) and (dob, B) give {name=A, dob=B}.
    if (kycParam != null && kycParam.kyc_fields != null) {
      for (KycFieldsBean item :
          kycParam.kyc_fields) {
        param.verify_kyc_data.kyc_data.put(item.field_key, item.value);
      }
    }

    handleVerifyForgetResult(param, callback);
  }

  /**
   * verify otp token for reset pin
   *
   * @param requestId  requestId
   * @param otpToken otp token
   * @param callback 回调
   */
  public void verifyOtpForForgetting(String requestId, String otpToken, final ResultCallback<ForgetPasswordBean> callback) {
    VerifyForForgettingPinRequest param = new VerifyForForgettingPinRequest();
    param.request_id = requestId;
    // Type 2 selects OTP verification, matching the case in initDrariNo; only verify_otp_data is
    // filled, verify_kyc_data stays unset.
    param.verification_type = 2;
    param.verify_otp_data = new VerifyForForgettingPinRequest.VerifyOtpData();
    param.verify_otp_data.otp_token = otpToken;

    handleVerifyForgetResult(param, callback);
  }

  /**
   * set pin for reset pin
   *
   * @param requestId  requestId
   * @param newPin new pin data
   * @param callback 回调
   */
  public void setPinForForgetting(String requestId, String newPin, ResultCallback<SetPinForForgettingResponse> callback) {
    SetPinForForgettingPinRequest param = new SetPinForForgettingPinRequest();
    param.request_id = requestId;
    // newPin is sent as given; errors go through mapSetPinError as in setPinOnce and changePin.
    param.new_pin = newPin;
    api.setPinForForgettingPin(param, new Callback2<SetPinForForgettingResponse>() {
      @Override
      public void onError(int errCode, String errMessage, String contactToastMsg) {
        final int errorCode = PasswordErrorMapper.mapSetPinError(errCode);
        callback.onError(errorCode, errMessage);
      }

      @Override
      public void onSuccess(SetPinForForgettingResponse data) {
        callback.onSuccess(data);
      }
    });
  }

  /*********** 校验密码相关   **********************/
  /***
   * 校验密码
   * @param scenario 场景值
   * @param authKey 加密后的pin
   * @param callback 回调
   */
  public void verifyPin(String scenario, String authKey, final ResultCallback<AuthResponse> callback) {
    SppLog.info("PasswordCore", "requestVerifyPin, scenario = " + scenario);
    AuthRequest param = new AuthRequest();
    param.scenario = scenario;
    // Method code 1 is the one isPasswordSet looks for in auth_methods.
    param.auth_method = 1;
    param.auth_key = authKey;
    api.auth(param, new Callback2<AuthResponse>() {
      @Override
      public void onError(int errCode, String errMessage, String contactToastMsg) {
        SppLog.info("PasswordCore", "requestVerifyPin error, code = " + errCode + ", msg = " + errMessage);
        final int errorCode = PasswordErrorMapper.mapVerifyPinError(errCode);
        callback.onError(errorCode, errMessage);
      }

      @Override
      public void onSuccess(AuthResponse data) {
        SppLog.info("PasswordCore", "requestVerifyPin success, AuthResponse = " + data);
        callback.onSuccess(data);
      }
    });
  }

  /***
   * 校验密码弹框
   */
  public void showPswVerifyDialog(@NonNull Activity activity, String scenario, ResultCallback<VerifyPinResult> callback) {
    SppLog.info("PasswordCore", "showPswVerifyDialog");
    // The tracker from the SDK environment is attached to the activity before the dialog is built.
    TrackerHelper.attachTracker(activity, SdkEnv.Companion.getTrackerModule());
    PswVerifyBean bean = new PswVerifyBean();
    bean.scenario = scenario;
    AccessPolicy accessPolicy = ProxyRegistry.getProxy(AccessPolicy.class);
    // If the lookup yields null, the allow step is skipped and the dialog is still shown.
    if (accessPolicy != null) {
      accessPolicy.allowActivity(activity);
    }

    // The result reaches the caller through the callback set on this dialog, not from this method,
    // which returns as soon as the dialog is shown with tag "verify_pp".
    PswVerifyDialog pswDialog = PswVerifyDialog.newInstance();
    pswDialog.setCallback(callback);
    pswDialog.setBean(bean);
    pswDialog.show(activity.getFragmentManager(), "verify_pp");
  }


  /****** change pin 相关 ******************/
  /**
   * check before user input pin
   *
   * @param activity Activity
   * @param callback 回调
   */
  public void changePinPreCheck(Activity activity, final ResultCallback<changePinPreCheckResponse> callback) {
    ChangePinPreCheckRequest param = new ChangePinPreCheckRequest();
    param.tongdun_blackbox = SdkEnv.getTongdunModule().getValue();
    param.shopee_df = SdkEnv.getApplicationInfoModule().getAppInfo().getDeviceFingerprint();

    // Dismissed in both callbacks, like in initDrariNo.
    OperationDialogHelper.showDialog(activity, false);
    api.changePinPreCheck(param, new Callback2<changePinPreCheckResponse>() {
      @Override
      public void onError(int errCode, String errMessage, String contactToastMsg) {
        OperationDialogHelper.dismissCachedDialog();
        // Errors are mapped with mapPreCheckError, which uses the same table as every other
        // mapper.
        int errorCode =  PasswordErrorMapper.mapPreCheckError(errCode);
        callback.onError(errorCode, errMessage);
      }

      @Override
      public void onSuccess(changePinPreCheckResponse data) {
        OperationDialogHelper.dismissCachedDialog();
        callback.onSuccess(data);
      }
    });
  }

  /**
   * change pin
   *
   * @param auth_code auth_code
   * @param newPin 新密码
   * @param callback 回调
   */
  public void changePin(String auth_code, String newPin, final ResultCallback<ChangePinResponse> callback) {
    // auth_code is passed as given with the new PIN, blackbox and fingerprint; errors use
    // mapSetPinError rather than a change-specific mapper.
    ChangePinRequest param = new ChangePinRequest();
    param.auth_code = auth_code;
    param.new_pin = newPin;
    param.tongdun_blackbox = SdkEnv.getTongdunModule().getValue();
    param.shopee_df = SdkEnv.getApplicationInfoModule().getAppInfo().getDeviceFingerprint();
    api.changePin(param, new Callback2<ChangePinResponse>() {
      @Override
      public void onError(int errCode, String errMessage, String contactToastMsg) {
        int errorCode = PasswordErrorMapper.mapSetPinError(errCode);
        callback.onError(errorCode, errMessage);
      }

      @Override
      public void onSuccess(ChangePinResponse data) {
        callback.onSuccess(data);
      }
    });
  }


  /***
   * verify for forgetting pin
   * @param param request
   * @param callback 回调
   */
  public final void handleVerifyForgetResult(VerifyForForgettingPinRequest param,
      final ResultCallback<ForgetPasswordBean> callback) {
    // Shared by verifyKyc and verifyOtpForForgetting. Unlike initDrariNo it does not switch on the
    // next type but copies whichever parameter object is present, so both kycParam and otpPhoneNum
    // can be set; e.g. next type 3 with only a kyc param gives kycParam set and otpPhoneNum null.
    api.verifyForForgettingPin(param, new Callback2<VerifyForForgettingPInResponse>() {
      @Override
      public void onError(int errCode, String errMessage, String contactToastMsg) {
        final int errorCode = PasswordErrorMapper.mapVerifyForgetError(errCode);
        callback.onError(errorCode, errMessage);
      }

      @Override
      public void onSuccess(VerifyForForgettingPInResponse data) {
        ForgetPasswordBean bean = new ForgetPasswordBean();
        bean.requestId = data.request_id;
        bean.verificationType = data.next_verification_type;
        if (data.verify_kyc_param != null) {
          bean.kycParam = data.verify_kyc_param;
        }
        // This response names the field masked_phone_number, while initDrariNo reads
        // masked_phone_no.
        if (data.verify_otp_param != null && data.verify_otp_param.masked_phone_number != null) {
          bean.otpPhoneNum = data.verify_otp_param.masked_phone_number;
        }

        callback.onSuccess(bean);
      }
    });
  }
}
