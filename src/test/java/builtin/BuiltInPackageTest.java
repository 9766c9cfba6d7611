package builtin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JvmBridge;
import com.facebook.react.bridge.ReactContext;
import com.tencent.mmkv.MMKV;
import appstate.AppContextHolder;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The driver app's package: its modules answer JS under the names DriverRNModuleMap gives them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuiltInPackageTest {

    private ReactContext context() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app); // as DriverApplication's attach does, before any page
        MMKV.initialize(app);
        ReactInstanceManager manager = ReactInstanceManager.builder().setApplication(app)
                .addPackage(new BuiltInPackage()).build();
        manager.createReactContextInBackground();
        return manager.getCurrentReactContext();
    }

    @Test
    public void aGlobalValueSavedThroughTheDataStoreIsLoadedBack() {
        ReactContext context = context();
        JvmBridge.Answer saved = JvmBridge.call(context, "GADataStore", "saveMemoryGlobal", Arrays.asList("lang", "id"));
        assertEquals("resolve", saved.kinds.get(0));

        JvmBridge.Answer loaded = JvmBridge.call(context, "GADataStore", "loadGlobal", Collections.singletonList("lang"));
        assertEquals("resolve", loaded.kinds.get(0));
        assertTrue(String.valueOf(loaded.values.get(0)), String.valueOf(loaded.values.get(0)).contains("id"));
    }
}
