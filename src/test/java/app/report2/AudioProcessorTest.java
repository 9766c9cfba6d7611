package app.report2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

import audio.AudioExtractRequest;

/** The audio of an edit is extracted exactly, scanning the whole file for long audio or on devices that need it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioProcessorTest {

    private final List<AudioExtractRequest> submitted = new ArrayList<>();

    @Test
    public void longAudioOrAProblematicDeviceScansTheWholeFile() {
        AudioProcessor processor = new AudioProcessor();
        processor.extractAudio(submitted::add, 90_000);
        assertTrue(submitted.isEmpty());

        ShadowBuild.setManufacturer("Google");
        processor.setAudioPath("/sdcard/music/a.m4a");
        processor.extractAudio(submitted::add, 90_000);
        processor.extractAudio(submitted::add, 30_000);
        ShadowBuild.setManufacturer("Xiaomi");
        processor.extractAudio(submitted::add, 30_000);

        assertEquals(3, submitted.size());
        assertTrue(submitted.get(0).fullScan);
        assertFalse(submitted.get(1).fullScan);
        assertTrue(submitted.get(2).fullScan);
        AudioExtractRequest request = submitted.get(1);
        assertEquals("/sdcard/music/a.m4a", request.path);
        assertTrue(request.exact);
        assertEquals(30_000, request.duration);
        assertEquals(30_000, request.range.duration);
    }
}
