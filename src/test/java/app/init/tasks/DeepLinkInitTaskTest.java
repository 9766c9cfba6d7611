package app.init.tasks;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import app.startup.InitManager;
import app.startup2.InitExecutor;
import app.startup2.TaskGroupExtKtKt;
import appstate.AppContextHolder;
import com.dalveren.android.base.initmanager.core.ITaskProvider;
import com.dalveren.android.deeplink.DeepLinkManager;
import com.tencent.mmkv.MMKV;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.AppRunner;

/**
 * DeepLinkInitTask, run by the start's onCreate stage, hands DeepLinkManager the app's own link
 * host (the deeplink_host string) and hybrid path: a link to that host is the app's, another
 * host's is not.
 */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class DeepLinkInitTaskTest {

    @Test
    public void linksToTheAppsHostAreRecognised() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        MMKV.initialize(app);
        ITaskProvider provider = new ITaskProvider() {
            @Override public void whenAttachedBaseContext(InitExecutor executor) { }
            @Override public void whenApplicationOnCreate(InitExecutor executor) {
                TaskGroupExtKtKt.runSyncTasks(executor, new DeepLinkInitTask());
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

        assertEquals("driver", DeepLinkManager.INSTANCE.getConfig().getHost());
        assertEquals("/main/hybrid", DeepLinkManager.INSTANCE.getConfig().getPath());
        assertEquals(true, DeepLinkManager.INSTANCE.isAppDeepLink(Uri.parse("foody://driver/main/hybrid?url=x")));
        assertEquals(false, DeepLinkManager.INSTANCE.isAppDeepLink(Uri.parse("foody://elsewhere/main/hybrid")));
    }
}
