package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import app.startup.graph.BaseTask;
import app.startup.graph.DelayedInitTask;
import app.startup.graph.SimpleInitTask;
import app.startup2.InitExecutor;
import app.startup2.TaskGroupExtKtKt;
import com.dalveren.android.base.initmanager.core.ITaskProvider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.AppRunner;

/**
 * The start's task graph, built the way the process providers build it: sync tasks run in their
 * order inside the stage call, an async task waits for the task it depends on, idle tasks run once
 * the main thread is idle, and a failing task does not stop the ones after it.
 */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class InitManagerTest {

    private final List<String> ran = Collections.synchronizedList(new ArrayList<>());
    private final CountDownLatch asyncDone = new CountDownLatch(1);

    private class Sync extends BaseTask {
        private final boolean fail;

        Sync(String name, boolean fail) {
            super(name);
            this.fail = fail;
        }

        @Override
        public void run() {
            ran.add(getName());
            if (fail) {
                throw new IllegalStateException("broken " + getName());
            }
        }
    }

    private class Async extends SimpleInitTask {
        private final long workMillis;

        Async(String name, long workMillis) {
            super(name);
            this.workMillis = workMillis;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(workMillis);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ran.add(getName());
            if (getName().equals("config")) {
                asyncDone.countDown();
            }
        }
    }

    private class Idle extends DelayedInitTask {
        Idle(String name) {
            super(name, 60_000);
        }

        @Override
        public void run() {
            ran.add(getName());
        }
    }

    @Test
    public void stagesRunTheirTasksInOrder() throws Exception {
        Async remoteConfig = new Async("remote", 300);
        Async config = new Async("config", 0);
        ITaskProvider provider = new ITaskProvider() {
            @Override
            public void whenAttachedBaseContext(InitExecutor executor) {
                TaskGroupExtKtKt.runSyncTasks(executor, new Sync("logger", false));
            }

            @Override
            public void whenApplicationOnCreate(InitExecutor executor) {
                TaskGroupExtKtKt.runSyncTasks(executor, new Sync("spear", false), new Sync("crashy", true), new Sync("network", false));
                TaskGroupExtKtKt.invokeBlock(TaskGroupExtKtKt.runAsyncTasks(executor, remoteConfig, config), () -> {
                    TaskGroupExtKtKt.dependOn(config, remoteConfig);
                    return Unit.INSTANCE;
                });
                TaskGroupExtKtKt.postIdleTasks(executor, new Idle("badge"));
            }

            @Override
            public void whenMainActivityOnCreate(InitExecutor executor) {
            }

            @Override
            public void whenFirstPageFinishedInflate(InitExecutor executor) {
            }
        };
        InitManager.INSTANCE.withContext(RuntimeEnvironment.getApplication())
                .registerTaskProvider("main", provider)
                .withMainExecutor(Runnable::run)
                .withInitExecutor(r -> new Thread(r).start());

        InitManager.INSTANCE.onAttachBaseContext();
        assertEquals(Arrays.asList("logger"), new ArrayList<>(ran));

        InitManager.INSTANCE.onApplicationCreate();
        assertEquals(Arrays.asList("logger", "spear", "crashy", "network"), new ArrayList<>(ran));

        // config waits for the slower task it depends on
        assertTrue(asyncDone.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("remote", "config"), ran.subList(4, 6));

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("badge", ran.get(6));
    }
}
