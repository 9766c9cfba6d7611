package precheck;

import android.app.Activity;

import com.dalveren.dalnezo.auth.auth.model.bean.AuthVerifyBean;
import com.ixbevo.basesdk.SdkEnv;
import com.ixbevo.basesdk.network.HttpUtil;

import app.auth2.ErrorMessages;
import app.gateway2.Callback2;
import app.gateway2.GatewayRequest;
import app.password2.PasswordErrorMapper;
import app.sdk.util.OperationDialogHelper;
import app.sdk.util.UiExecutor;
import callback.PrecheckCallback;

/**
 * Asks the gateway, before a verify flow, which auth methods the user may verify with now
 * (/user/v1/pin/auth/precheck). A refusal (PIN not set, PIN locked...) reaches the callback as the
 * auth error code with the gateway's message in the bean; results arrive on the main thread.
 */
public class PrecheckRequester {

    public void precheck(Activity activity, AuthVerifyBean bean, PrecheckCallback<AuthVerifyBean> callback) {
        PrecheckRequest param = new PrecheckRequest();
        param.scenario = bean.scenario;
        param.shopee_df = SdkEnv.getApplicationInfoModule().getAppInfo().getDeviceFingerprint();
        GatewayRequest<PrecheckResponse> request = new GatewayRequest.GatewayRequestBuilder<PrecheckResponse>()
                .setPath("/user/v1/pin/auth/precheck")
                .setBody(param)
                .setResponseType(PrecheckResponse.class)
                .setMethod("POST")
                .build();
        OperationDialogHelper.showDialog(activity, false);
        HttpUtil.getSharedInstance().sendRequest(request, new Callback2<PrecheckResponse>() {
            @Override
            public void onSuccess(PrecheckResponse data) {
                bean.availableAuthMethods = data.available_auth_methods;
                UiExecutor.getInstance().post(() -> {
                    OperationDialogHelper.dismissCachedDialog();
                    callback.onSuccess(bean);
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg, String errorData) {
                int code = PasswordErrorMapper.mapErrorCode(errorCode);
                final int authCode = code == 0 ? ErrorMessages.FAILED : ErrorMessages.toPinCheckError(code);
                bean.errorMsg = errorMsg;
                UiExecutor.getInstance().post(() -> {
                    OperationDialogHelper.dismissCachedDialog();
                    callback.onPrecheckResult(authCode, bean);
                });
            }
        });
    }
}
