package app.environment5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import app.environment.LiveEnvironment;
import app.environment.TestEnvironment;
import com.tencent.mmkv.MMKV;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnvironmentManagerTest {

    @Test
    public void switchingEnvironmentPicksItsHostAndHosts() {
        MMKV.initialize(RuntimeEnvironment.getApplication()); // GlobalConfig's settings, as the app's start does
        TestEnvironment test = new TestEnvironment();
        LiveEnvironment live = new LiveEnvironment();
        EnvironmentManager manager = new EnvironmentManager().addEnvironment(test).addEnvironment(live);

        manager.selectEnvironment(1);
        assertEquals(test.getMessage(), manager.getHost());
        assertEquals(test.getErrorData(), manager.getBasePath());
        assertEquals(test.getConfig(), manager.getCurrentEnvironment().getInterceptHostConfig());

        manager.selectEnvironment(4);
        assertEquals(live.getMessage(), manager.getHost());
        assertEquals(4, manager.getCurrentEnvironment().getEnvironmentType());

        // an environment nobody registered is refused
        assertThrows(RuntimeException.class, () -> manager.selectEnvironment(9));
    }
}
