package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import app.event2.ReportPayload;
import app.receiver.PatronusEndpoints;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import stubs.backend.Backend;
import tracker.TrackerUrls;

/**
 * The app on a simulated device: starts the backend stand-in, points the app's own settings at it,
 * creates the manifest's Application (the test class must use {@code @LazyApplication(ON)}), starts
 * activities the way the system would and carries out user actions on the screen on top.
 */
public final class Device {
    public final Backend backend;
    public final Application app;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shownLogs;
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /** The services the app started that no bind created, and the start ids handed out. */
    private final Map<android.content.ComponentName, android.app.Service> startedServices = new HashMap<>();
    private int serviceStarts;
    /** The app's runtime permission requests the system's dialog holds until `permit` answers them. */
    private final Deque<Map.Entry<Activity, Intent>> permissionRequests = new ArrayDeque<>();
    /** The system property the app's System.exit leaves (AppRunner.ExitInterceptor) until the device ends the app. */
    static final String EXIT = "start.exit";
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private Device(Backend backend, Application app) {
        this.backend = backend;
        this.app = app;
    }

    /** Backend up, settings pointed at it, then the Application (attachBaseContext, onCreate). */
    public static Device boot() throws IOException {
        return boot(beforeStart);
    }

    /** What the no-argument boot sets before the app starts (the start command's remote config lines). */
    public static java.util.function.Consumer<Backend> beforeStart = backend -> { };

    /** The same, with what the device's stores hold before the app starts (e.g. a logged-in driver) set first. */
    public static Device boot(java.util.function.Consumer<Backend> before) throws IOException {
        System.setProperty("start.mainThread", Thread.currentThread().getName()); // the app's System.exit here unwinds
        Backend backend = Backend.start();
        TrackerUrls.trackUrlOverride = backend.baseUrl() + "v4/tr"; // the tracker's user actions
        // The app's settings live in MMKV, under the app's files (filesDir/mmkv, Robolectric's data dir for the
        // package) as MMKV.initialize(context) keeps them; the first initialize fixes the root, as on a device
        // where the files already hold the settings.
        File root = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.dalveren.foody.driver-dataDir")
                .resolve("files/mmkv").toFile();
        MMKV.initialize(null, root.getAbsolutePath());
        MMKV global = MMKV.mmkvWithID("global", MMKV.MULTI_PROCESS_MODE);
        global.encode("url_mock", backend.baseUrl()); // GlobalConfig.urlMock: the api base url
        // GlobalConfig.urlEnv: a release build's is live (the pay SDK registers only live there), a debug build's test
        global.encode("url_env", appstate.AppContextHolder.isDebug() ? "test" : "live");
        global.encode("country", "id");               // GlobalConfig.country
        System.out.println("[start] backend stand-in at " + backend.baseUrl());
        try {
            // the device trusts the stand-in's certificate (its core server link's TLS), as a test phone with its CA
            javax.net.ssl.SSLContext.setDefault(stubs.backend.ApiPort.trustingContext());
        } catch (Exception e) {
            throw new IOException(e);
        }
        // The monitoring SDK's report hosts (portal, APM receiver) point at the stand-in too.
        ReportPayload.Companion.setPortalUrl(backend.baseUrl() + "luban/api/v1/report");
        PatronusEndpoints.INSTANCE.setBaseUrl(backend.baseUrl());
        downloader.ModelDownloader.cdnUrl = stubs.backend.ModelCdnEndpoints.of(backend).cdnUrl(); // the face models' CDN
        before.accept(backend);
        // A device has its Android id before any app starts.
        android.provider.Settings.Secure.putString(null, android.provider.Settings.Secure.ANDROID_ID, "5f2b7c1d9e3a4b60");
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreProvider.install(Files.createTempDirectory("device-storage").toFile());
        ContactsProvider.install();
        Platform.cameras(app); // the phone's cameras, for the camera screens' previews
        DeviceKeyStore.install(); // the phone's keystore (AndroidKeyStore)
        System.out.println("[start] application " + app.getClass().getName() + " created");
        Device device = new Device(backend, app);
        device.settle();
        return device;
    }

    /** Starts the launcher activity, as tapping the app's icon does. */
    public Device launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        start(intent);
        settle();
        return this;
    }

    /** The started activity of that class nearest the top, or null. */
    public <T extends Activity> T activity(Class<T> type) {
        for (ActivityController<? extends Activity> c : stack) {
            if (type.isInstance(c.get())) {
                return type.cast(c.get());
            }
        }
        return null;
    }

    public Activity current() {
        ActivityController<? extends Activity> top = stack.peek();
        return top == null ? null : top.get();
    }

    /**
     * Opens a route ("/driver/home") through the router's tables, a page path ("/rn/MODULE", "/n/driver/home") or a
     * URL through the app's navigator, a link through the manifest, or an activity class.
     */
    public void open(String target) throws Exception {
        Intent intent;
        if (target.matches("(/rn/|/react-native/|/n/|/native/|https?://).*")) {
            // a React Native page, a native page or a web page by the app's own router, as its pages open them
            Class<?> helper = Class.forName("com.dalveren.foody.driver.react.module.navigator.FoodyNavigateHelper");
            helper.getMethod("redirect", Activity.class, String.class, com.google.gson.JsonObject.class, boolean.class)
                    .invoke(helper.getField("INSTANCE").get(null), requireCurrent(), target, null, false);
            settle();
            return;
        }
        if (target.startsWith("/")) {
            // "/main/hybrid?url=..." : the query's values go in as string extras, as the router's putString does
            Uri route = Uri.parse("route://app" + target);
            intent = new Intent(app, routeDestination(route.getPath()));
            for (String name : route.getQueryParameterNames()) {
                intent.putExtra(name, route.getQueryParameter(name));
            }
        } else if (!target.contains(":") || target.matches("[\\w.$]+\\?.*")) {
            // an activity by its class name; "Class?name=value" query values go in as string extras
            int query = target.indexOf('?');
            intent = new Intent().setClassName(app, query < 0 ? target : target.substring(0, query));
            Uri extras = Uri.parse("route://app/?" + (query < 0 ? "" : target.substring(query + 1)));
            for (String name : extras.getQueryParameterNames()) {
                intent.putExtra(name, extras.getQueryParameter(name));
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        }
        start(intent);
        settle();
    }

    public void click(String idName) {
        View view = find(idName);
        // as a tap does, the view is pressed while its click runs
        view.setPressed(true);
        if (!view.performClick()) {
            view.callOnClick();
        }
        view.setPressed(false);
        settle();
    }

    /** A finger drawn across the view (down, a zigzag of moves, up), as a signature is. */
    public void draw(String idName) {
        View view = find(idName);
        int w = view.getWidth(), h = view.getHeight();
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 12; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 12 ? android.view.MotionEvent.ACTION_UP
                    : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down + 20L * i, action,
                    w * (0.2f + 0.05f * i), h * (i % 2 == 0 ? 0.4f : 0.6f), 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    /** A finger's tap: down and up on the view, or on the first of its parents that takes the touch. */
    public void tap(String idName) {
        View target = find(idName);
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0);
        while (!target.dispatchTouchEvent(down) && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0);
        target.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        settle();
    }

    /** Swipes the list (a RecyclerView) to its last item, as a finger flinging it up does. */
    public void scroll(String idName) {
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) find(idName);
        list.smoothScrollToPosition(Math.max(0, list.getAdapter().getItemCount() - 1));
        settle();
    }

    public void type(String idName, String text) {
        View view = find(idName);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException(idName + " is not a text field");
        }
        ((EditText) view).setText(text);
        settle();
    }

    /** Opens the React Native page of that JS module (props optional), as the script's rn action does. */
    public void rn(String moduleName, String props) throws Exception {
        ReactActions.openReactPage(this, moduleName, props);
    }

    /** The page's native module method, called by its JS names with a JSON array of arguments; what it answered. */
    public String call(String target, String jsonArgs) throws Exception {
        return ReactActions.callModule(this, target, jsonArgs);
    }

    /** The web page on screen calls that JS bridge handler with the JSON data; answers the bridge's reply. */
    public String web(String handler, String jsonData) throws Exception {
        return ReactActions.callWebBridge(this, handler, jsonData);
    }

    public void back() {
        Activity activity = current();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed(); // the back key goes to the dialog on top
        } else if (activity != null) {
            activity.onBackPressed();
        }
        settle();
    }

    /**
     * A broadcast to the receivers the app registered, extras from a JSON object (ints, booleans, strings; an object
     * with a "class" member as that Serializable class).
     */
    public void broadcast(String action, String json) throws Exception {
        Intent intent = new Intent(action);
        if (json != null) {
            org.json.JSONObject extras = new org.json.JSONObject(json);
            for (java.util.Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = extras.get(key);
                if (value instanceof org.json.JSONObject) {
                    // a Serializable extra: an object with a "class" member, read as that class by Gson
                    Class<?> type = Class.forName(((org.json.JSONObject) value).getString("class"), true, app.getClassLoader());
                    intent.putExtra(key, (java.io.Serializable) new Gson().fromJson(value.toString(), type));
                } else if (value instanceof Integer) {
                    intent.putExtra(key, (int) (Integer) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (boolean) (Boolean) value);
                } else {
                    intent.putExtra(key, String.valueOf(value));
                }
            }
        }
        app.sendBroadcast(intent);
        try {
            settle();
        } catch (Throwable uncaught) {
            // Thrown on the main thread and caught by nothing: the runtime hands it to the process's
            // default handler, then the process dies with its screens.
            System.out.println("[crash] " + uncaught);
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            if (handler != null) {
                try {
                    handler.uncaughtException(Looper.getMainLooper().getThread(), uncaught);
                } catch (ThreadDeath exiting) {
                    // the handler ended the process itself (System.exit)
                }
            }
            System.clearProperty(EXIT);
            while (!stack.isEmpty()) {
                stack.pop().pause().stop().destroy();
            }
            printLogs();
        }
    }

    /** Lets time pass: background threads run, the main looper's clock moves on. */
    public void waitMs(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(Math.min(100, millis));
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            settle();
        }
    }

    public File screenshot(String name) throws IOException {
        Activity activity = requireCurrent();
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name.endsWith(".png") ? name : name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The view tree of the screen on top: class, id, text, one view a line. */
    public String dump() {
        StringBuilder sb = new StringBuilder();
        Activity activity = current();
        if (activity == null) {
            return "(no activity)";
        }
        dump(activity.getWindow().getDecorView(), 0, sb);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("a dialog over it:\n");
            dump(dialog.getWindow().getDecorView(), 1, sb);
        }
        return sb.toString();
    }

    /** One line: the activity on top and the texts it shows. */
    public String screen() {
        Activity activity = current();
        if (activity == null) {
            return "no activity on screen";
        }
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        List<String> dialogTexts = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
        }
        return activity.getClass().getSimpleName() + " shows " + texts
                + (dialogTexts.isEmpty() ? "" : ", a dialog over it " + dialogTexts);
    }

    /** The texts of the latest toast shown (its own text or its custom view's). */
    public String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        List<String> texts = new ArrayList<>();
        if (toast != null && toast.getView() != null) {
            collectTexts(toast.getView(), texts);
        } else if (toast != null) {
            texts.add(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        return texts.toString();
    }

    /** Runs what is due on the main looper and follows activity starts and finishes. */
    public void settle() {
        for (int i = 0; i < 50; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (ThreadDeath exiting) {
                // the app's System.exit on the main thread: its work ends there
            }
            String exit = System.clearProperty(EXIT);
            if (exit != null || org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid())) {
                org.robolectric.shadows.ShadowProcess.clearKilledProcesses();
                exit(exit != null ? exit : "Process.killProcess(" + android.os.Process.myPid() + ")");
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && REQUEST_PERMISSIONS.equals(next.getAction()) && current() != null) {
                // the system's permission dialog over the activity that asked
                permissionRequests.add(new java.util.AbstractMap.SimpleEntry<>(current(), next));
                System.out.println("[permission] " + current().getClass().getSimpleName() + " asks for "
                        + java.util.Arrays.toString(next.getStringArrayExtra(PERMISSION_NAMES)));
                continue;
            }
            if (next != null) {
                start(next, requestCodeOf(next));
                continue;
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                startService(service);
                continue;
            }
            ActivityController<? extends Activity> top = stack.peek();
            if (top != null && top.get().isFinishing()) {
                stack.pop();
                top.pause().stop().destroy();
                ActivityController<? extends Activity> below = stack.peek();
                if (below != null) {
                    below.restart();
                    deliverResult(top.get(), below.get());
                    below.resume();
                }
                continue;
            }
            break;
        }
        printLogs();
    }

    /**
     * The user's answer in the system's permission dialog to each request pending (waited for up to 3 s): the
     * permissions granted (or denied) to the app, then the asking activity's onRequestPermissionsResult, as the
     * dialog's result.
     */
    public void permit(boolean allow) throws InterruptedException {
        for (int i = 0; i < 30 && permissionRequests.isEmpty(); i++) {
            waitMs(100); // the dialog comes up once the app's request reaches the system
        }
        if (permissionRequests.isEmpty()) {
            throw new IllegalStateException("no permission request pending");
        }
        for (int pending = permissionRequests.size(); pending > 0; pending--) {
            Map.Entry<Activity, Intent> request = permissionRequests.poll();
            String[] names = request.getValue().getStringArrayExtra(PERMISSION_NAMES);
            int[] results = new int[names.length];
            java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED
                    : android.content.pm.PackageManager.PERMISSION_DENIED);
            if (allow) {
                shadowOf(app).grantPermissions(names);
            } else {
                shadowOf(app).denyPermissions(names);
            }
            System.out.println("[permission] " + (allow ? "allowed " : "denied ") + java.util.Arrays.toString(names));
            if (!request.getKey().isDestroyed()) {
                shadowOf(request.getKey()).receiveResult(request.getValue(), Activity.RESULT_OK,
                        new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results));
            }
            settle();
        }
    }

    /** The app's process ends: its screens go, as on a device, and the run goes on with none. */
    public void exit(String how) {
        System.out.println("[exit] " + how + ": the app's process ends with its " + stack.size() + " screen(s)");
        permissionRequests.clear();
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.pop();
            try {
                if (!top.get().isDestroyed()) {
                    top.pause().stop().destroy();
                }
            } catch (RuntimeException | ThreadDeath e) {
                System.out.println("[exit] " + top.get().getClass().getSimpleName() + " ends with " + e);
            }
        }
        System.clearProperty(EXIT);
    }

    /**
     * A service of the app started (startService, startForegroundService, a PendingIntent.getService sent): created
     * once (or the one a bind created) and handed the start on the main looper, as the system does; one that stops
     * itself is destroyed. Another app's service is not run here.
     */
    private void startService(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null || !app.getPackageName().equals(info.serviceInfo.packageName)) {
            return;
        }
        android.content.ComponentName name = new android.content.ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        android.app.Service service = boundService(name);
        if (service == null) {
            service = startedServices.computeIfAbsent(name, n -> {
                try {
                    return Robolectric.buildService(Class.forName(n.getClassName(), true, app.getClassLoader())
                            .asSubclass(android.app.Service.class), intent).create().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(n.getClassName() + " is not in the build", e);
                }
            });
        }
        service.onStartCommand(intent, 0, ++serviceStarts);
        if (shadowOf(service).isStoppedBySelf() && startedServices.remove(name) != null) {
            service.onDestroy();
        }
    }

    /** The instance of that service a bind created (Robolectric's real bound services), or null. */
    private static android.app.Service boundService(android.content.ComponentName name) {
        try {
            Object shadow = Shadow.extract(InstrumentationRegistry.getInstrumentation());
            java.lang.reflect.Field services = ShadowInstrumentation.class.getDeclaredField("realBoundServices");
            services.setAccessible(true);
            Object bound = services.get(shadow);
            java.lang.reflect.Field records = bound.getClass().getDeclaredField("records");
            records.setAccessible(true);
            Object record = ((Map<?, ?>) records.get(bound)).get(name);
            if (record == null) {
                return null;
            }
            java.lang.reflect.Field service = record.getClass().getDeclaredField("service");
            service.setAccessible(true);
            return (android.app.Service) service.get(record);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** A finished activity's result goes to the activity below, when it was started for a result. */
    private void deliverResult(Activity finished, Activity below) {
        Integer requestCode = requestCodes.remove(finished);
        if (requestCode != null && requestCode >= 0) {
            shadowOf(below).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
    }

    /** The request code the start of this intent was given (-1: not for a result). */
    private static int requestCodeOf(Intent intent) {
        try {
            Object shadow = Shadow.extract(InstrumentationRegistry.getInstrumentation());
            Method find = ShadowInstrumentation.class.getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
            find.setAccessible(true);
            Object found = find.invoke(shadow, intent);
            java.lang.reflect.Field code = found.getClass().getDeclaredField("requestCode");
            code.setAccessible(true);
            return code.getInt(found);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return -1;
        }
    }

    private void start(Intent intent) {
        start(intent, -1);
    }

    private void start(Intent intent, int requestCode) {
        Class<? extends Activity> target = resolve(intent);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.pop().pause().stop().destroy();
            }
        }
        ActivityController<? extends Activity> top = stack.peek();
        if (top != null && !top.get().isFinishing()) {
            top.pause().stop();
        }
        System.out.println("[start] starting " + target.getName());
        stack.push(Robolectric.buildActivity(target, intent).setup());
        requestCodes.put(stack.peek().get(), requestCode);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> resolve(Intent intent) {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
            if (app.getPackageManager().resolveActivity(intent, 0) == null) {
                throw new android.content.ActivityNotFoundException("no activity " + name + " in the manifest (" + intent + ")");
            }
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalArgumentException("nothing in the manifest handles " + intent);
            }
            name = info.activityInfo.name;
        }
        try {
            return (Class<? extends Activity>) Class.forName(name, true, app.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(name + " is not in the build", e);
        }
    }

    /** The activity a route leads to, from the router's generated group table. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Class<?> routeDestination(String path) throws Exception {
        String group = path.split("/")[1];
        Class<?> table = Class.forName("com.alibaba.android.arouter.routes.ARouter$$Group$$" + group, true, app.getClassLoader());
        Map atlas = new java.util.HashMap();
        Method loadInto = table.getMethod("loadInto", Map.class);
        loadInto.invoke(table.getDeclaredConstructor().newInstance(), atlas);
        Object meta = atlas.get(path);
        if (meta == null) {
            throw new IllegalArgumentException("no route " + path);
        }
        return (Class<?>) meta.getClass().getMethod("getDestination").invoke(meta);
    }

    private View find(String idName) {
        Activity activity = requireCurrent();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View view = id == 0 || dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView().findViewById(id);
        if (view == null && id != 0) {
            // a dialog on top first, then the screen: a shown view first (a hidden page may hold the same ids)
            view = shownById(activity.getWindow().getDecorView(), id);
            if (view == null) {
                view = activity.getWindow().getDecorView().findViewById(id);
            }
        }
        if (view == null) {
            // a control with no id, by the text it shows ("My_rewards": "My rewards"), or the clickable row that holds it
            // a dialog on top first here too
            view = dialog == null || !dialog.isShowing() ? null : byText(dialog.getWindow().getDecorView(), idName.replace('_', ' '));
            if (view == null) {
                view = byText(activity.getWindow().getDecorView(), idName.replace('_', ' '));
            }
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
        }
        if (view == null) {
            throw new IllegalArgumentException("no view with id " + idName + " on " + activity.getClass().getSimpleName());
        }
        return view;
    }

    private static View shownById(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownById(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View byText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = byText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Activity requireCurrent() {
        Activity activity = current();
        if (activity == null) {
            throw new IllegalStateException("no activity on screen");
        }
        return activity;
    }

    private void dump(View view, int depth, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        sb.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                sb.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            sb.append(" \"").append(((TextView) view).getText().toString().trim().replace("\n", " | ")).append('"');
        }
        if (view instanceof android.webkit.WebView && Shadow.extract(view) instanceof DeviceWebView) {
            sb.append(" \"").append(((DeviceWebView) Shadow.extract(view)).text()).append('"'); // the page it shows
        }
        if (view instanceof android.widget.Checkable) {
            sb.append(((android.widget.Checkable) view).isChecked() ? " [on]" : " [off]");
        }
        sb.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, sb);
            }
        }
    }

    public static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim().replace("\n", " | "));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private void printLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; shownLogs < logs.size(); shownLogs++) {
            ShadowLog.LogItem item = logs.get(shownLogs);
            if (item.type >= Log.INFO) {
                System.out.println("[log] " + "VDIWEA".charAt(item.type - 2) + "/" + item.tag + ": " + item.msg
                        + (item.throwable == null ? "" : " (" + item.throwable + ")"));
            }
        }
    }
}
