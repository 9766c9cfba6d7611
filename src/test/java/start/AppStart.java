package start;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start command (see README, "Start"): starts the app as a device would and carries out the
 * script of user actions given by -Dscript (default scripts/start.txt), printing what each screen
 * shows. Not a test: its name keeps it out of `mvn test`.
 *
 * Script lines: open ROUTE|LINK, click ID, type ID TEXT, back, wait MILLIS, screenshot NAME, dump;
 * rn MODULE [PROPS] (open a React Native page), call MODULE.METHOD [JSON ARGS] (a native module's method by
 * its JS name), web HANDLER [JSON] (a web page's JS bridge call); broadcast ACTION [JSON EXTRAS] (to the
 * app's registered receivers; what it throws uncaught crashes the app),
 * received PATH [TEXT] (what the backend stand-in kept
 * at that path, with the text), build debug (the app is a debug build);
 * view NAME [JSON PROPS] (a view manager's view by its JS name); driver PHONE PASSWORD [NAME], loggedin PHONE
 * (read before the start: a driver the stand-in holds, a kept login); signin PHONE PASSWORD (the account sign-in
 * page's part); permit allow|deny (the system's permission dialog); fix LAT LNG, gps on|off (the location manager);
 * network off|on (the device's active network); biometric pass|fail|cancel (the user on the system's biometric prompt);
 * push CHANNEL JSON, tcp TASKNAME JSON, chatmsg FROM_UID TEXT (the stand-in's pushes); fcm data JSON|token T (to the
 * app's FcmService); notification tap|dismiss [N]; popup JSON (a popup the stand-in
 * holds from then on, api/driver/popups); status PHONE JSON (fields the stand-in's api/driver/status answers for
 * that driver from then on); kyc PHONE FIELD VALUE (KYC data the pay stand-in holds on file for that driver);
 * fraud PHONE MESSAGE (the stand-in's token login refuses that driver as fraud); whitelist
 * PHONE TYPE (the driver on a whitelist, api/driver/metadata); facetask PHONE TRIGGER_TYPE MINUTES (a pending face
 * check the stand-in holds for that driver); photo PHONE URL (the driver's profile photo on file, api/driver/profile's
 * avatar_url); frames IMAGE COUNT (the front camera's preview frames of that image to
 * the camera view on screen); tap ID (a finger's tap on the view); toast (the latest toast's texts); '#' starts a comment. $BACKEND/ stands for the
 * backend stand-in's base url, $TODAY for today's date (yyyy-MM-dd), $CWD for the working folder, $OTP for the last
 * OTP the pay stand-in sent (the driver's SMS), $CAPTCHA for the captcha code it last showed.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceCamera.class, DeviceCamera.Yuv.class, ReactActions.PageWebView.class,
        DeviceFaceEngine.Embedding.class, DevicePrompt.class})
public class AppStart {

    /** What the backend stand-in kept at that path: how many bodies, and those that hold the text. */
    private static void received(String path, String text) {
        List<String> bodies = stubs.backend.ReportEndpoints.bodies(path);
        System.out.println("[backend] " + path + " received " + bodies.size());
        for (String body : bodies) {
            int at = body.indexOf(text);
            if (at >= 0) {
                System.out.println("[backend]   ..." + body.substring(Math.max(0, at - 120), Math.min(body.length(), at + 120)) + "...");
            }
        }
    }

    /** A pending face check (TRIGGER_TYPE MINUTES_LEFT) as the stand-in's query-pending-tasks lists it. */
    private static java.util.Map<String, Object> faceTask(String[] typeAndMinutes) {
        java.util.Map<String, Object> task = new java.util.LinkedHashMap<>();
        task.put("id", String.valueOf(System.nanoTime()));
        task.put("trigger_type", Integer.parseInt(typeAndMinutes[0]));
        task.put("expire_time", String.valueOf(System.currentTimeMillis() + Long.parseLong(typeAndMinutes[1]) * 60_000));
        task.put("task_status", 0);
        return task;
    }

    @Test
    public void run() throws Exception {
        File script = new File(System.getProperty("script", "scripts/start.txt"));
        List<String> lines = Files.readAllLines(script.toPath());
        Device.beforeStart = backend -> {
            applyConfigs(lines, backend);
            Platform.beforeStart(lines, backend);
        };
        List<String> failures = new ArrayList<>();
        if (lines.stream().anyMatch(l -> l.trim().equals("build debug"))) {
            appstate.AppContextHolder.Companion.setDebug(true); // a debug build's flag, set before the app starts
        }
        Device device = Device.boot();
        if (lines.stream().anyMatch(l -> l.trim().startsWith("loggedin "))) {
            // a previous login left the permissions it asked for granted (location with the background one, phone
            // state: without them a logged-in driver in the foreground is logged out)
            org.robolectric.Shadows.shadowOf(device.app).grantPermissions(
                    locationpermission.LocationPermissionHelper.INSTANCE.getPermissions().toArray(new String[0]));
        }
        try {
            try {
                device.launch();
            } catch (RuntimeException e) {
                failures.add("launch: " + e.getMessage());
                System.out.println("[error] launch: " + e.getMessage());
            }
            System.out.println("[screen] " + device.screen());
            for (String raw : lines) {
                String line = raw.trim().replace("$BACKEND/", device.backend.baseUrl())
                        .replace("$TODAY", java.time.LocalDate.now().toString())
                        .replace("$CWD", System.getProperty("user.dir"))
                        .replace("$OTP", String.join("", stubs.backend.PayForgetPinEndpoints.of(device.backend).otps.values()))
                        .replace("$CAPTCHA", String.join("", stubs.backend.PayForgetPinEndpoints.of(device.backend).captchas.values()));
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                String[] parts = line.split("\\s+", 3);
                try {
                    switch (parts[0]) {
                    case "config": break; // config KEY JSON: the backend's remote config, set before the start
                    case "abtest": break; // abtest KEY JSON: a config of the backend's A/B test service, set before the start
                    case "open": device.open(parts[1]); break;
                    case "click": device.click(parts[1]); break;
                    case "draw": device.draw(parts[1]); break;
                    case "type": device.type(parts[1], parts.length > 2 ? parts[2] : ""); break;
                    case "back": device.back(); break;
                    case "wait": device.waitMs(Long.parseLong(parts[1])); break;
                    case "screenshot": System.out.println("[screenshot] " + device.screenshot(parts[1])); break;
                    case "dump": System.out.print(device.dump()); break;
                    case "rn": ReactActions.openReactPage(device, parts[1], parts.length > 2 ? parts[2] : null); break;
                    case "call": System.out.println("[rn] " + parts[1] + " answered: "
                            + ReactActions.callModule(device, parts[1], parts.length > 2 ? parts[2] : null)); break;
                    case "broadcast": device.broadcast(parts[1], parts.length > 2 ? parts[2] : null); break;
                    case "received": received(parts[1], parts.length > 2 ? parts[2] : ""); break;
                    case "build": case "driver": case "loggedin": break; // read before the start
                    case "signin": System.out.println("[web] the sign-in page's bridge answered: "
                            + Platform.signin(device, parts[1], parts[2])); break;
                    case "signup": System.out.println("[web] the sign-up page's bridge answered: "
                            + Platform.signup(device, parts[1], parts[2])); break;
                    case "permit": device.permit(parts[1].equals("allow")); break;
                    case "contact": android.content.ContentValues contact = new android.content.ContentValues();
                        contact.put(android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, parts[1].replace('_', ' '));
                        contact.put(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER, parts[2]);
                        device.app.getContentResolver().insert(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contact);
                        break;
                    case "push": Platform.push(device, Integer.parseInt(parts[1]), parts[2]); break;
                    case "tcp": Platform.tcp(device, parts[1], parts.length > 2 ? parts[2] : null); break;
                    case "chatmsg": Platform.chatmsg(device, Long.parseLong(parts[1]), parts[2]); break;
                    case "fcm": Platform.fcm(device, parts[1], parts[2]); break;
                    case "biometric": Platform.biometric(device, parts[1]); break;
                    case "fix": Platform.fix(device, Double.parseDouble(parts[1]), Double.parseDouble(parts[2])); break;
                    case "gps": Platform.gps(device, parts[1].equals("on")); break;
                    case "network": Platform.network(device, parts[1].equals("on")); break;
                    case "notification": Platform.notification(device, parts[1].equals("tap"), parts.length > 2 ? parts[2] : null); break;
                    case "popup": device.backend.state.popups.add(new com.google.gson.GsonBuilder()
                            .setObjectToNumberStrategy(com.google.gson.ToNumberPolicy.LONG_OR_DOUBLE).create()
                            .<java.util.Map<String, Object>>fromJson(parts[1] + (parts.length > 2 ? " " + parts[2] : ""), java.util.Map.class)); break;
                    case "status": stubs.backend.LoginEndpoints.of(device.backend).statusFields.put(device.backend.state.findDriver(parts[1]).id,
                            new com.google.gson.GsonBuilder().setObjectToNumberStrategy(com.google.gson.ToNumberPolicy.LONG_OR_DOUBLE).create()
                                    .<java.util.Map<String, Object>>fromJson(parts[2], java.util.Map.class)); break;
                    case "kyc": String[] kyc = parts[2].split("\\s+", 2); // kyc PHONE FIELD VALUE: KYC data on file for the pay stand-in
                        stubs.backend.PayForgetPinEndpoints.of(device.backend).kycData.computeIfAbsent(device.backend.state
                                .findDriver(parts[1]).id, id -> new java.util.LinkedHashMap<>()).put(kyc[0], kyc[1]); break;
                    case "fraud": stubs.backend.LoginEndpoints.of(device.backend).fraud.put(device.backend.state.findDriver(parts[1]).id, parts[2]); break;
                    case "whitelist": stubs.backend.AccountEndpoints.of(device.backend).whitelists.computeIfAbsent(device.backend
                            .state.findDriver(parts[1]).id, id -> new java.util.concurrent.CopyOnWriteArrayList<>())
                            .add(Integer.parseInt(parts[2].trim())); break;
                    case "facecheck": stubs.backend.MainActEndpoints.of(device.backend).checkInNeedsFaceCheck
                            .put(device.backend.state.findDriver(parts[1]).id, true); break;
                    case "benefit": java.util.Map<String, Object> bought = new com.google.gson.GsonBuilder()
                            .setObjectToNumberStrategy(com.google.gson.ToNumberPolicy.LONG_OR_DOUBLE).create()
                            .<java.util.Map<String, Object>>fromJson(parts[2], java.util.Map.class);
                        bought.put("driver_id", device.backend.state.findDriver(parts[1]).id);
                        stubs.backend.OrdersEndpoints.INSTANCE.benefitOrders.add(bought); break;
                    case "scroll": device.scroll(parts[1]); break;
                    case "order": stubs.backend.AssignEndpoints.script(device.backend, parts[1] + (parts.length > 2 ? " " + parts[2] : "")); break;
                    case "frames": DeviceCamera.frames(device, parts[1], Integer.parseInt(parts[2])); break;
                    case "facetask": stubs.backend.MainActEndpoints.of(device.backend).pendingFaceTasks.computeIfAbsent(device
                            .backend.state.findDriver(parts[1]).id, id -> new java.util.concurrent.CopyOnWriteArrayList<>())
                            .add(faceTask(parts[2].split("\\s+"))); break;
                    case "photo": device.backend.state.findDriver(parts[1]).profile.put("avatar_url", parts[2]); break;
                    case "tap": device.tap(parts[1]); break;
                    case "toast": System.out.println("[toast] " + device.toast()); break;
                    case "view": System.out.println("[view] " + parts[1] + " created: "
                            + ReactActions.createView(device, parts[1], parts.length > 2 ? parts[2] : null)); break;
                    case "web": System.out.println("[web] " + parts[1] + " answered: "
                            + ReactActions.callWebBridge(device, parts[1], parts.length > 2 ? parts[2] : null)); break;
                    default: throw new IllegalArgumentException("unknown action: " + line);
                    }
                } catch (ThreadDeath exiting) {
                    device.settle(); // the app's System.exit in the action's own work: the device ends the app
                } catch (RuntimeException e) {
                    failures.add(line + ": " + e);
                    System.out.println("[error] " + line + ": " + e);
                }
                System.out.println("[screen] " + device.screen());
            }
        } finally {
            System.out.println("[backend] requests served: " + device.backend.state.requests);
            device.backend.stop();
        }
        assertTrue("actions that failed: " + failures, failures.isEmpty());
    }

    /**
     * "config KEY JSON" lines set the backend's remote config (api/driver/configs) before the app starts and,
     * as a previous start would have left it, the app's cached copy (AppConfigManager's), which the monitoring
     * SDK reads at the Application's create, before the fetch answers.
     */
    private static void applyConfigs(List<String> lines, stubs.backend.Backend backend) {
        boolean any = false;
        for (String raw : lines) {
            String[] p = raw.trim().split("\\s+", 3);
            if (p[0].equals("abtest") && p.length == 3) {
                stubs.backend.AbTestEndpoints.configs(backend).put(p[1], com.google.gson.JsonParser.parseString(p[2]));
            }
            if (p[0].equals("config") && p.length == 3) {
                backend.state.configs.put(p[1], com.google.gson.JsonParser.parseString(p[2]));
                any = true;
            }
        }
        if (any) {
            com.tencent.mmkv.MMKV.mmkvWithID("App_Config", 2)
                    .encode("Config_Json_String", new com.google.gson.Gson().toJson(backend.state.configs));
        }
    }
}
