package app.startup3;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.startup.InitManager;
import app.startup2.InitExecutor;
import app.startup2.TaskGroupExtKtKt;
import appstate.AppContextHolder;
import com.dalveren.android.base.initmanager.core.ITaskProvider;
import com.dalveren.foody.driver.global.GlobalConfig;
import com.dalveren.sz.mmsendpointcommon.env.CommonEnv;
import com.tencent.mmkv.MMKV;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.AppRunner;

/**
 * SdkInitTask, run by the start's onCreate stage, starts the media upload SDK and tells the MMS
 * endpoint settings the app's environment: the app's "uatv2" is the SDK's uat environment.
 */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class SdkInitTaskTest {

    @Test
    public void endpointSettingsFollowTheAppsEnvironment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        MMKV.initialize(app);
        GlobalConfig.INSTANCE.setUrlEnv("uatv2");
        ITaskProvider provider = new ITaskProvider() {
            @Override public void whenAttachedBaseContext(InitExecutor executor) { }
            @Override public void whenApplicationOnCreate(InitExecutor executor) {
                TaskGroupExtKtKt.runSyncTasks(executor, new SdkInitTask());
            }
            @Override public void whenMainActivityOnCreate(InitExecutor executor) { }
            @Override public void whenFirstPageFinishedInflate(InitExecutor executor) { }
        };
        InitManager.INSTANCE.withContext(app)
                .registerTaskProvider("main", provider)
                .withMainExecutor(Runnable::run)
                .withInitExecutor(Runnable::run);
        InitManager.INSTANCE.onAttachBaseContext();
        InitManager.INSTANCE.onApplicationCreate();

        assertEquals("uat", CommonEnv.INSTANCE.getEnvSettings().getEnv());
    }
}
