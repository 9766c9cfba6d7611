package start;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.io.IOException;
import java.net.URL;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Runs a test class that starts the app in a sandbox of its own, so the app's process-wide state
 * (its objects, the init graph) starts fresh as in a new process. The Application is the manifest's;
 * while that class is not in the build yet, a plain Application stands in and a note says so.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** The app's classes that end the process with System.exit (Kotlin's exitProcess inlines it). */
    private static final String[] EXITING = {
        "com.dalveren.android.safemode.ProcessKiller", "app.tellevia.TelleVia", "app.tellevia.ForegroundKiller",
        "com.jakewharton.processphoenix.ProcessPhoenix"};

    private static volatile Thread mainThread;

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder builder = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("start.sandbox." + getTestClass().getJavaClass().getSimpleName());
        for (String name : EXITING) {
            builder.addInstrumentedClass(name);
        }
        return builder.build();
    }

    /** The device's natives of Fresco's image pipeline, which every start's image service uses. */
    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        List<Class<?>> shadows = new ArrayList<>(java.util.Arrays.asList(super.getExtraShadows(method)));
        Collections.addAll(shadows, DeviceImagePipeline.Memory.class, DeviceImagePipeline.Jpeg.class,
                DeviceImagePipeline.JpegLibraries.class);
        return shadows.toArray(new Class<?>[0]);
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
        interceptors.add(new ExitInterceptor());
        interceptors.add(new RuntimeExitInterceptor());
        return interceptors;
    }

    /**
     * The app's System.exit ends the app's process, not the run's JVM: it is noted for Device (which ends the app's
     * screens and prints it); the main thread's work unwinds (ThreadDeath), another thread stops there for good.
     */
    public static final class ExitInterceptor extends Interceptor {
        public ExitInterceptor() {
            super(new MethodRef("java.lang.System", "exit"));
        }

        static void exit(int status) {
            System.setProperty(Device.EXIT, "System.exit(" + status + ") on " + Thread.currentThread().getName());
            // the test's main thread (named by Device.boot, which runs on it in the sandbox)
            if (Thread.currentThread() == mainThread || Thread.currentThread().getName().equals(System.getProperty("start.mainThread"))) {
                throw new ThreadDeath();
            }
            while (true) {
                LockSupport.park();
            }
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            return (theClass, value, params) -> {
                exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", type);
        }
    }

    /** Runtime.getRuntime().exit (ProcessPhoenix's) ends the app's process as System.exit does. */
    public static final class RuntimeExitInterceptor extends Interceptor {
        public RuntimeExitInterceptor() {
            super(new MethodRef("java.lang.Runtime", "exit"));
        }

        static void exit(Runtime runtime, int status) {
            ExitInterceptor.exit(status);
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            return (theClass, value, params) -> {
                ExitInterceptor.exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            return MethodHandles.lookup().findStatic(RuntimeExitInterceptor.class, "exit", type);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        mainThread = Thread.currentThread();
        // The manifest's services answer binds as in one process on a device: the bind creates the service (once)
        // and hands the connection what its onBind returns.
        System.setProperty("robolectric.bindRealServices", "true");
        String app = manifestApplication();
        Object configuration = method.getClass().getMethod("getConfiguration").invoke(method);
        Map<Class<?>, Object> map = (Map<Class<?>, Object>) configuration.getClass().getMethod("map").invoke(configuration);
        Config config = (Config) map.get(Config.class);
        if (app != null && config.application() == Config.DEFAULT_APPLICATION
                && getClass().getClassLoader().getResource(app.replace('.', '/') + ".class") == null) {
            System.out.println("[start] " + app + " is not in the build yet; a plain Application stands in");
            map.put(Config.class, new Config.Builder(config).setApplication(android.app.Application.class).build());
        }
        // The app's own package `fonts` also answers the classpath lookup "fonts/" that Robolectric's native
        // runtime makes for the system fonts: that lookup is pointed at the runtime's jar.
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        ClassLoader fontsFromRuntime = new ClassLoader(loader) {
            @Override
            public URL getResource(String name) {
                try {
                    if (name.equals("fonts/")) {
                        for (URL url : Collections.list(getParent().getResources(name))) {
                            if (url.getProtocol().equals("jar")) return url;
                        }
                    }
                } catch (IOException ignored) {
                }
                return super.getResource(name);
            }
        };
        thread.setContextClassLoader(fontsFromRuntime);
        // The system creates the content providers the manifest declares for the app's process (FirebaseInitProvider
        // starts FirebaseApp) before the manifest's Application.onCreate (a test's plain Application gets none).
        Object environment = sandbox.getClass().getMethod("getTestEnvironment").invoke(sandbox);
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment,
                ((Config) map.get(Config.class)).application() == Config.DEFAULT_APPLICATION);
        try {
            super.beforeTest(sandbox, method, bootstrappedMethod);
        } finally {
            if (thread.getContextClassLoader() == fontsFromRuntime) thread.setContextClassLoader(loader);
        }
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        System.clearProperty("robolectric.bindRealServices");
        super.afterTest(method, bootstrappedMethod);
    }

    static String manifestApplication() {
        try {
            String manifest = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()));
            Matcher m = Pattern.compile("<application[^>]*android:name=\"([^\"]+)\"", Pattern.DOTALL).matcher(manifest);
            return m.find() ? m.group(1) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
