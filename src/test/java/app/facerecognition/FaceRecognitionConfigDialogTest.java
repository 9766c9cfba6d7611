package app.facerecognition;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The face recognition config dialog is created over a screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FaceRecognitionConfigDialogTest {

    @Test
    public void dialogIsCreatedOverAScreen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FaceRecognitionConfigDialog dialog = new FaceRecognitionConfigDialog(screen);
        assertNotNull(dialog.getWindow());
    }
}
