package com.dalveren.foody.driver.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import appstate.AppContextHolder;
import com.dalveren.foody.driver.id.R;
import com.tencent.mmkv.MMKV;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonDialogTest {

    @Test
    public void titleMessageDialogShowsItsTextsAndPositiveClickReportsThenDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.setContext(activity.getApplicationContext());
        MMKV.initialize(activity);
        List<Integer> clicks = new ArrayList<>();

        CommonDialog.Builder.TitleMessageBuilder builder = new CommonDialog.Builder.TitleMessageBuilder()
                .withTitle("Title")
                .withMessage("Message", null);
        builder.withPositiveBtn("OK", (DialogInterface dialog, int which) -> clicks.add(which));
        builder.withNegativeBtn(" ", null);
        CommonDialog dialog = builder.create(activity);
        dialog.show();

        assertEquals("Title", ((TextView) dialog.findViewById(R.id.title_message_title)).getText().toString());
        assertEquals("Message", ((TextView) dialog.findViewById(R.id.title_message_message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.negative).getVisibility());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.positive).performClick();

        assertEquals(1, clicks.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());
    }
}
