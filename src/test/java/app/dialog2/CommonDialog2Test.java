package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import com.dalveren.foody.driver.id.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The common dialog as the app's screens open it (the PIN-not-set prompt): its texts and its buttons' callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonDialog2Test {

    @Test
    public void twoButtonPromptShowsItsTextsAndEachButtonCallsItsListener() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        new CommonDialog2.Builder(screen)
                .setTitleRes(1)
                .setTitle("PIN not set")
                .setMessage("Set a PIN first")
                .setCentered()
                .setNeutralButtonRes(android.R.string.cancel, (dialog, which) -> {
                    clicks.add("cancel " + (which == R.id.second_button));
                    dialog.dismiss();
                })
                .setPositiveButton("OK", (dialog, which) -> clicks.add("ok " + (which == R.id.first_button)))
                .show();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("PIN not set", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        View buttons = dialog.findViewById(R.id.horizontal_button_layout);
        assertEquals(View.VISIBLE, buttons.getVisibility());

        buttons.findViewById(R.id.first_button).performClick();
        assertTrue(dialog.isShowing());
        buttons.findViewById(R.id.second_button).performClick();
        assertEquals(List.of("ok true", "cancel true"), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFinishingScreenGetsNoDialog() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.finish();
        new CommonDialog2.Builder(screen).setMessage("late").setPositiveButton("OK", (d, w) -> { }).show();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
