package captcha;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;

import app.biometric.ResultCallback;
import app.password2.PasswordCore;
import widget.InformationConfig;

/**
 * Shows the captcha dialog of the forgotten-PIN flow: it loads a captcha from the gateway
 * (PasswordCore.genCaptcha); confirm checks the typed code (PasswordCore.verifyCaptcha) and, when
 * it passes, tells the callback, which closes the dialog and asks for the OTP again. A wrong code
 * shows the gateway's message and loads a new captcha.
 */
public class Address {

    private static final Address INSTANCE = new Address();

    public interface Callback {
        void onConfirm();
    }

    public static Address getInstance() {
        return INSTANCE;
    }

    public InformationConfig showDialog(Activity activity, Callback callback) {
        InformationConfig dialog = new InformationConfig(activity);
        PasswordCore core = new PasswordCore();
        dialog.image.setOnClickListener(v -> load(core, dialog));
        dialog.confirm.setOnClickListener(v -> core.verifyCaptcha(dialog.input.getText().toString(),
                new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        callback.onConfirm();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        dialog.error.setText(errorMsg);
                        dialog.error.setVisibility(View.VISIBLE);
                        dialog.input.setText("");
                        load(core, dialog);
                    }
                }));
        dialog.show();
        load(core, dialog);
        return dialog;
    }

    private static void load(PasswordCore core, InformationConfig dialog) {
        core.genCaptcha(new ResultCallback<String>() {
            @Override
            public void onSuccess(String base64Image) {
                byte[] png = Base64.decode(base64Image, Base64.DEFAULT);
                dialog.image.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dialog.error.setText(errorMsg);
                dialog.error.setVisibility(View.VISIBLE);
            }
        });
    }
}
