package app.sdkversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import com.dalveren.sz.sdkversions.SDKVersionInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK versions come from the app's .json assets; files that are no version record are skipped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDKVersionLoaderTest {

    @Test
    public void versionRecordsAreReadFromTheAssets() {
        SDKVersionLoader loader = new SDKVersionLoader();
        List<SDKVersionInfo> versions = new ArrayList<>();
        for (List<SDKVersionInfo> batch : loader.loadSdkVersions(RuntimeEnvironment.getApplication())
                .timeout(10, TimeUnit.SECONDS).blockingIterable()) {
            versions.addAll(batch);
        }

        // loading.json (an animation) has no artifactId and is left out
        assertEquals(1, versions.size());
        assertEquals("com.dalveren.foody.driver", versions.get(0).groupId);
        assertEquals("app", versions.get(0).artifactId);
        assertEquals("1.0.0", versions.get(0).version);
        assertNull(loader.parseSdkVersionInfo("not json"));
    }
}
