package com.dalveren.ui.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.ui.binding.VerificationInputBinding;
import com.dalveren.foody.driver.id.R;
import com.dalveren.ui.component.input.PInput;
import com.dalveren.ui.component.input.PVerificationInput;
import com.dalveren.ui.component.tips.PTips;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The UI kit's widgets on a screen: the OTP page's verification input, a text input and a tip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UiKitScreenTest {

    @Test
    public void theOtpPageReportsEachDigitAndTheFullCodeAndRefusesMore() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        VerificationInputBinding binding = VerificationInputBinding.inflate(LayoutInflater.from(screen));
        screen.setContentView(binding.getRoot());
        List<String> heard = new ArrayList<>();
        PVerificationInput input = binding.verificationInput;
        input.setOTPInputListener(new PVerificationInput.OtpInputListener() {
            @Override public void onInputChanged(@Nullable String currentText) { heard.add("changed " + currentText); }
            @Override public void onInputCompleted(@NonNull String text) { heard.add("done " + text); }
        });

        input.setText("12");
        input.setText("123456");
        input.setText("1234567");

        assertEquals(List.of("changed 12", "done 123456", "done 123456"), heard);
        assertEquals("123456", input.getText().toString());
        input.getText().append("7"); // one digit more, typed: refused, and the cursor stays after the last digit
        assertEquals("123456", input.getText().toString());
        assertEquals(6, input.getSelectionStart());
    }

    @Test
    public void theInputCountsAgainstItsLimitAndTheTipClosesFromItsIcon() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PInput input = new PInput(screen, null);
        input.setCharacterCounterVisible(true);
        input.setInputTextLimit(5);
        input.getInputEt().setText("abcdefg");
        assertEquals("abcde", input.getInputEt().getText().toString());
        assertEquals("5/5", ((TextView) input.findViewById(R.id.input_counter)).getText().toString());

        PTips tip = new PTips(screen, null);
        tip.setText("Read ");
        tip.setLinkText("more");
        tip.setTypeAction(2);
        tip.findViewById(R.id.tips_action_icon).performClick();
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void aTipWithALinkAndNoTextShowsTheLink() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PTips tip = new PTips(screen, null);
        tip.setLinkText("more");
        assertEquals("more", ((TextView) tip.findViewById(R.id.tips_content)).getText().toString());
    }
}
