package com.dalveren.foody.driver.global.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.content.SharedPreferences;
import android.os.Looper;
import app.init.tasks.PermissionInitTask;
import app.router.RouterInitTask;
import app.startup.InitManager;
import app.startup2.InitExecutor;
import app.startup2.TaskGroupExtKtKt;
import appstate.AppContextHolder;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dalveren.android.base.initmanager.core.ITaskProvider;
import com.dalveren.foody.driver.global.init.tasks.MMKVTask;
import com.tencent.mmkv.MMKV;
import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import org.robolectric.Robolectric;
import permission.PermissionUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.AppRunner;

/**
 * The start's own tasks run in the application-create stage as the main process provider lists
 * them (until the whole provider is in the build): MMKVTask moves the listed SharedPreferences
 * into MMKV once, PermissionInitTask gives the permission helper its rationale dialogs, and
 * RouterInitTask starts the router through its service.
 */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class StartTasksTest {

    @Test
    public void startStageRunsTheStartTasks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what DriverApplication does at attach time
        AppContextHolder.setContext(app);
        MMKV.initialize(app);
        SharedPreferences old = app.getSharedPreferences("App_Config", 0);
        assertTrue(old.edit().putString("env", "test").commit());
        File xml = new File(app.getCacheDir().getParent(), "shared_prefs/App_Config.xml");
        assertTrue(xml.exists());

        ITaskProvider provider = new ITaskProvider() {
            @Override
            public void whenAttachedBaseContext(InitExecutor executor) {
            }

            @Override
            public void whenApplicationOnCreate(InitExecutor executor) {
                TaskGroupExtKtKt.runSyncTasks(executor, new MMKVTask(), PermissionInitTask.INSTANCE, new RouterInitTask());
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
        InitManager.INSTANCE.onApplicationCreate();

        assertEquals("test", MMKV.mmkvWithID("App_Config", MMKV.MULTI_PROCESS_MODE).decodeString("env"));
        assertFalse(xml.exists());
        assertTrue(MMKV.defaultMMKV().decodeBool("K_HAS_FINISHED_MIGRATE", false));
        // throws InitException unless the router was started
        ARouter.getInstance();

        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicBoolean asked = new AtomicBoolean();
        AlertDialog dialog = (AlertDialog) PermissionUtils.INSTANCE.getRationaleFactory().create(
                activity, "Location lets you get orders nearby", "Next", "Cancel",
                () -> { asked.set(true); return kotlin.Unit.INSTANCE; }, () -> kotlin.Unit.INSTANCE);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asked.get());
    }
}
