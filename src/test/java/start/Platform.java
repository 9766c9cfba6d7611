package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.service.notification.StatusBarNotification;
import android.webkit.WebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import stubs.backend.Backend;
import stubs.backend.State;

/**
 * What lies around the app on a device, for the start command's script lines: the drivers the account
 * service holds and a login a previous start left (set before the start), the account service's
 * sign-in page, which the app shows in its web screen, the stand-in's pushes (WebSocket, TCP, chat, FCM),
 * the location manager's fixes and the notifications the app shows.
 */
public final class Platform {

    private Platform() {
    }

    /**
     * Before the start: "driver PHONE PASSWORD [NAME]" lines add drivers to the stand-in; "loggedin PHONE" keeps
     * that driver's login in the app's store, as the token login of a previous start left it (LoginDataManager).
     */
    static void beforeStart(List<String> lines, Backend backend) {
        for (String raw : lines) {
            String[] p = raw.trim().split("\\s+", 4);
            if (p[0].equals("driver") && p.length >= 3) {
                State.Driver driver = backend.state.addDriver(p[1], p[2]);
                if (p.length == 4) {
                    driver.profile.put("name", p[3]);
                }
            } else if (p[0].equals("loggedin") && p.length >= 2) {
                State.Driver driver = backend.state.findDriver(p[1]);
                if (driver == null) {
                    throw new IllegalArgumentException("loggedin " + p[1] + ": no such driver line before it");
                }
                keepLogin(backend, driver);
            }
        }
    }

    /** The driver's login in the app's store, as the token login of a previous start left it (LoginDataManager). */
    public static void keepLogin(Backend backend, State.Driver driver) {
        MMKV login = MMKV.mmkvWithID("login", MMKV.MULTI_PROCESS_MODE);
        login.encode("tob_token", backend.state.issueToken(driver));
        login.encode("client_id", "client-" + driver.id);
        login.encode("user_id", driver.id);
    }

    /**
     * The sign-in page's part, on the account page the app's web screen loaded: the page (served by the account
     * host) posts the phone and password to its authenticate/login and hands the nonce it gets to the app through
     * the page's JS bridge (notifyDidFinishToBLogin), as the page's script does.
     */
    static String signin(Device device, String phone, String password) throws Exception {
        return submit(device, "authenticate/login", "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\"}");
    }

    /** The sign-up page's submit: its authenticate/signup (a new driver: phone, password, name), then its nonce. */
    static String signup(Device device, String phone, String passwordAndName) throws Exception {
        String[] p = passwordAndName.split("\\s+", 2);
        return submit(device, "authenticate/signup", "{\"phone\":\"" + phone + "\",\"password\":\"" + p[0] + "\""
                + (p.length > 1 ? ",\"name\":\"" + p[1] + "\"" : "") + "}");
    }

    private static String submit(Device device, String path, String body) throws Exception {
        WebView page = ReactActions.findWebView(device.current() == null ? null : device.current().getWindow().getDecorView());
        String url = page == null ? null : shadowOf(page).getLastLoadedUrl();
        if (url == null) {
            throw new IllegalStateException("no web page on screen");
        }
        Uri uri = Uri.parse(url);
        String host = uri.getScheme() + "://" + uri.getEncodedAuthority() + "/";
        System.out.println("[web] page " + url + ": " + request("GET", url, null).length() + " bytes");
        String answer = request("POST", host + path, body);
        Matcher nonce = Pattern.compile("\"nonce\"\\s*:\\s*\"(\\w+)\"").matcher(answer);
        if (!nonce.find()) {
            throw new IllegalStateException("the sign-in page got no nonce: " + answer);
        }
        return ReactActions.callWebBridge(device, "elriVo",
                "{\"notifyType\":\"notifyDidFinishToBLogin\",\"nonce\":\"" + nonce.group(1) + "\"}");
    }

    private static String request(String method, String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (status >= 400 && !text.contains("\"code\"")) {
                throw new IllegalStateException(method + " " + url + ": " + status + " " + text);
            }
            return text;
        }
    }

    /** A push on the WebSocket channel from the stand-in (CometServer) to the connected app. */
    static void push(Device device, int channel, String json) {
        stubs.backend.CometServer comet = stubs.backend.PushEndpoints.comet(device.backend);
        String seq = comet.push(channel, JsonParser.parseString(json).getAsJsonObject());
        System.out.println("[push] channel " + channel + " seq " + seq + " to " + comet.connectedClients() + " client(s)");
    }

    /**
     * A notification on the TCP link from the stand-in (TcpServer), JSON fields noticode, title, content, redirect (or
     * push_redirect), foreground (or notify_foreground_app: shown while the app is in the foreground too), custom_data,
     * action_id, action_cate (an action notification's action).
     */
    static void tcp(Device device, String taskName, String json) {
        JsonObject body = json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
        com.dalveren.protocol.action.Notification.Builder notification = new com.dalveren.protocol.action.Notification.Builder()
                .task_name(taskName)
                .noticode(body.has("noticode") ? body.get("noticode").getAsInt() : 0)
                .push_title(body.has("title") ? body.get("title").getAsString() : "")
                .push_content(!body.has("content") ? "" : body.get("content").isJsonPrimitive()
                        ? body.get("content").getAsString() : body.get("content").toString())
                .push_redirect(body.has("redirect") ? body.get("redirect").getAsString()
                        : body.has("push_redirect") ? body.get("push_redirect").getAsString() : null)
                .notify_foreground_app(body.has("foreground") ? body.get("foreground").getAsBoolean()
                        : body.has("notify_foreground_app") && body.get("notify_foreground_app").getAsBoolean())
                .action_id(body.has("action_id") ? body.get("action_id").getAsLong() : null)
                .action_cate(body.has("action_cate") ? body.get("action_cate").getAsInt() : null)
                .custom_data(!body.has("custom_data") ? null : body.get("custom_data").isJsonPrimitive()
                        ? body.get("custom_data").getAsString() : body.get("custom_data").toString());
        stubs.backend.TcpServer server = stubs.backend.NetworkEndpoints.tcp(device.backend);
        com.dalveren.protocol.action.Notification sent = server.push(notification);
        System.out.println("[tcp] notification " + sent.id + " (" + taskName + ") to " + server.connectedClients() + " client(s)");
    }

    /** A buyer's text message to the logged-in driver, on the buyer's conversation (ChatEndpoints.send), which it returns. */
    public static stubs.backend.ConversationEndpoints.Conversation chatmsg(Device device, long fromUid, String text) {
        long driver = MMKV.mmkvWithID("login", MMKV.MULTI_PROCESS_MODE).decodeLong("user_id", 0);
        stubs.backend.ConversationEndpoints.Conversation conversation =
                stubs.backend.ConversationEndpoints.conversations(device.backend).open(6, "", fromUid);
        com.dalveren.protocol.action.ChatMsg sent = stubs.backend.ChatEndpoints.chat(device.backend).send(
                new com.dalveren.protocol.action.ChatMsg.Builder()
                        .from_id(fromUid)
                        .to_id(driver)
                        .msg_type(com.dalveren.protocol.action.ChatMessageType.MSG_TYPE_TEXT.getValue())
                        .content(okio.ByteString.of(new com.dalveren.protocol.shop.ChatTextInfo.Builder().text(text).build().encode()))
                        .conversation_id(conversation.id)
                        .biz_id(6)
                        .timestamp((int) (System.currentTimeMillis() / 1000))
                        .build());
        System.out.println("[chat] message " + sent.msgid + " from " + fromUid + " to driver " + driver
                + " in conversation " + conversation.id);
        return conversation;
    }

    /**
     * What the platform's messaging service hands the app's FcmService: "data JSON" a data message, "token T" a new
     * registration token.
     */
    static void fcm(Device device, String kind, String value) {
        com.dalveren.foody.fcm.FcmService service = org.robolectric.Robolectric
                .buildService(com.dalveren.foody.fcm.FcmService.class).create().get();
        if (kind.equals("token")) {
            service.onNewToken(value);
        } else {
            Map<String, String> data = new LinkedHashMap<>();
            JsonParser.parseString(value).getAsJsonObject().entrySet().forEach(e -> data.put(e.getKey(),
                    e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("app@fcm").setData(data).build());
        }
        service.onDestroy();
        System.out.println("[fcm] " + kind + " handed to FcmService");
    }

    /** A fix from the platform's location manager, on the GPS and the network provider. */
    /** The user on the system's biometric prompt: recognised (pass), not recognised (fail), or the prompt cancelled. */
    static void biometric(Device device, String outcome) {
        if (outcome.equals("pass")) {
            DevicePrompt.pass();
        } else if (outcome.equals("fail")) {
            org.robolectric.shadows.ShadowBiometricPrompt.failCurrentSessionOnce();
        } else {
            org.robolectric.shadows.ShadowBiometricPrompt.cancelCurrentSession();
        }
        System.out.println("[biometric] " + outcome);
        device.settle();
    }

    static void fix(Device device, double latitude, double longitude) {
        LocationManager manager = (LocationManager) device.app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(provider.equals(LocationManager.GPS_PROVIDER) ? 5 : 30);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(location);
        }
        System.out.println("[location] fix " + latitude + "," + longitude);
    }

    /** The device's location switch (GPS on or off). */
    static void gps(Device device, boolean on) {
        LocationManager manager = (LocationManager) device.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(on);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        System.out.println("[location] gps " + (on ? "on" : "off"));
    }

    /** The device's network: off leaves it without an active network, on gives back the one it had; the app hears the connectivity broadcast. */
    static void network(Device device, boolean on) {
        android.net.ConnectivityManager manager =
                (android.net.ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on && network == null) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
        device.app.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        device.settle();
        System.out.println("[network] " + (on ? "on" : "off"));
    }

    private static android.net.NetworkInfo network;

    /** The cameras a phone has (a back and a front one), for the platform's camera APIs, before the app starts. */
    public static void cameras(android.app.Application app) {
        android.hardware.camera2.CameraManager manager =
                (android.hardware.camera2.CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        int[] facings = {android.hardware.camera2.CameraCharacteristics.LENS_FACING_BACK,
            android.hardware.camera2.CameraCharacteristics.LENS_FACING_FRONT};
        for (int id = 0; id < facings.length; id++) {
            android.hardware.camera2.CameraCharacteristics characteristics =
                    org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(characteristics).set(android.hardware.camera2.CameraCharacteristics.LENS_FACING, facings[id]);
            shadowOf(manager).addCamera(String.valueOf(id), characteristics);
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            info.facing = id == 0 ? android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK
                    : android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(id, info);
            // its video profiles (720p and the lowest, QCIF), which camera libraries size their outputs from
            org.robolectric.shadows.ShadowCamcorderProfile.addProfile(id, android.media.CamcorderProfile.QUALITY_720P,
                    org.robolectric.shadows.ShadowCamcorderProfile.createProfile(30, android.media.CamcorderProfile.QUALITY_720P,
                            2, 2, 12_000_000, 30, 1280, 720, 3, 128_000, 48_000, 2));
            org.robolectric.shadows.ShadowCamcorderProfile.addProfile(id, android.media.CamcorderProfile.QUALITY_LOW,
                    org.robolectric.shadows.ShadowCamcorderProfile.createProfile(30, android.media.CamcorderProfile.QUALITY_LOW,
                            2, 2, 192_000, 15, 176, 144, 3, 64_000, 8_000, 1));
        }
    }

    /** The notification's channel, its sound and vibration (the channel's, on SDK 26 and later). */
    private static String channel(NotificationManager manager, Notification notification) {
        android.app.NotificationChannel channel = manager.getNotificationChannel(notification.getChannelId());
        return channel == null ? " (no channel)" : " (channel " + channel.getId() + ", sound " + channel.getSound()
                + ", vibration " + channel.shouldVibrate() + ", importance " + channel.getImportance() + ")";
    }

    /** Taps (its content intent) or dismisses (its delete intent) the Nth notification shown, 1 the oldest; default the newest. */
    static void notification(Device device, boolean tap, String n) throws Exception {
        NotificationManager manager = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] shown = manager.getActiveNotifications();
        if (shown.length == 0) {
            throw new IllegalStateException("no notification shown");
        }
        StatusBarNotification chosen = shown[n == null ? shown.length - 1 : Integer.parseInt(n.trim()) - 1];
        Notification notification = chosen.getNotification();
        System.out.println("[notification] " + (tap ? "tap " : "dismiss ") + chosen.getId() + ": "
                + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + channel(manager, notification));
        PendingIntent intent = tap ? notification.contentIntent : notification.deleteIntent;
        if (!tap || (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancel(chosen.getTag(), chosen.getId());
        }
        if (intent != null) {
            intent.send();
        }
        device.settle();
    }
}
