package widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.foody.driver.id.R;

/**
 * The forgotten-PIN flow's captcha dialog (shown by captcha.Address): the gateway's captcha image
 * (a tap loads another), a field for its code, a line for the gateway's message and a confirm
 * button.
 */
public class InformationConfig extends Dialog {

    public final ImageView image;
    public final EditText input;
    public final TextView error;
    public final TextView confirm;

    public InformationConfig(Activity activity) {
        super(activity);
        setContentView(R.layout.pay_captcha_dialog);
        image = findViewById(R.id.captchaImage);
        input = findViewById(R.id.captchaInput);
        error = findViewById(R.id.captchaError);
        confirm = findViewById(R.id.captchaConfirm);
    }
}
