package b50;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalveren.dalnezo.auth.auth.model.param.AuthResponse;
import com.dalveren.dalnezo.auth.password.model.bean.PswVerifyBean;
import com.dalveren.dalnezo.auth.password.model.param.VerifyPinResult;
import com.dalveren.foody.driver.id.R;

import app.auth2.ErrorMessages;
import app.biometric.ResultCallback;
import app.password2.PasswordCore;

/**
 * The PIN verify dialog: once six digits are typed it checks the PIN with the gateway
 * (PasswordCore.verifyPin). A passed check hands the callback the auth code as the secure token;
 * a wrong PIN shows the gateway's message and clears the field; a locked PIN ends the dialog with
 * its error; closing the dialog is a cancel.
 */
public class PswVerifyDialog extends DialogFragment {

    private static final int PIN_LENGTH = 6;

    private ResultCallback<VerifyPinResult> callback;
    private PswVerifyBean bean;
    private boolean finished;

    public static PswVerifyDialog newInstance() {
        return new PswVerifyDialog();
    }

    public void setCallback(ResultCallback<VerifyPinResult> callback) {
        this.callback = callback;
    }

    public void setBean(PswVerifyBean bean) {
        this.bean = bean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pay_psw_verify_dialog, container, false);
        EditText input = root.findViewById(R.id.pswVerifyInput);
        TextView error = root.findViewById(R.id.pswVerifyError);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == PIN_LENGTH) {
                    verify(s.toString(), input, error);
                }
            }
        });
        return root;
    }

    private void verify(String pin, EditText input, TextView error) {
        PasswordCore core = new PasswordCore();
        String scenario = bean == null ? "" : bean.scenario;
        core.verifyPin(scenario, core.encryptPin(pin), new ResultCallback<AuthResponse>() {
            @Override
            public void onSuccess(AuthResponse data) {
                if (finished) {
                    return;
                }
                VerifyPinResult result = new VerifyPinResult();
                result.secureToken = data.auth_code;
                finish();
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (finished) {
                    return;
                }
                if (errorCode == ErrorMessages.PIN_LOCKED_TEMPORARILY || errorCode == ErrorMessages.PIN_LOCKED) {
                    finish();
                    if (callback != null) {
                        callback.onError(errorCode, errorMsg);
                    }
                    return;
                }
                error.setText(errorMsg);
                input.setText("");
            }
        });
    }

    private void finish() {
        finished = true;
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (!finished) {
            finished = true;
            if (callback != null) {
                callback.onError(ErrorMessages.CANCELLED, ErrorMessages.getMessage(ErrorMessages.CANCELLED));
            }
        }
    }
}
