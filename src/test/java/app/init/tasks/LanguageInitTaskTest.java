package app.init.tasks;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import app.locale.ContextHookRegistry;
import app.startup.InitManager;
import app.startup2.InitExecutor;
import app.startup2.TaskGroupExtKtKt;
import appstate.AppContextHolder;
import com.dalveren.android.base.initmanager.core.ITaskProvider;
import com.tencent.mmkv.MMKV;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.AppRunner;

/**
 * The attach stage's LanguageInitTask hooks context creation: a context wrapped by the hook shows
 * the language the driver chose (saved in the "global" store), Indonesian as Java's "in".
 */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class LanguageInitTaskTest {

    @Test
    public void wrappedContextsShowTheChosenLanguage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        MMKV.initialize(app);
        MMKV.mmkvWithID("global", MMKV.MULTI_PROCESS_MODE).encode("language_code", "id");

        ITaskProvider provider = new ITaskProvider() {
            @Override
            public void whenAttachedBaseContext(InitExecutor executor) {
                TaskGroupExtKtKt.runSyncTasks(executor, LanguageInitTask.INSTANCE);
            }

            @Override
            public void whenApplicationOnCreate(InitExecutor executor) {
            }

            @Override
            public void whenMainActivityOnCreate(InitExecutor executor) {
            }

            @Override
            public void whenFirstPageFinishedInflate(InitExecutor executor) {
            }
        };
        InitManager.INSTANCE.withContext(app)
                .registerTaskProvider("main", provider)
                .withMainExecutor(Runnable::run)
                .withInitExecutor(Runnable::run);
        InitManager.INSTANCE.onAttachBaseContext();

        Context wrapped = ContextHookRegistry.INSTANCE.getHook().wrapContext(app);
        assertEquals(new Locale("in", "ID"), wrapped.getResources().getConfiguration().getLocales().get(0));
    }
}
