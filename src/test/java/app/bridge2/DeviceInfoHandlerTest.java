package app.bridge2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Build;
import android.webkit.WebView;
import app.json.holder.JsCallback;
import com.dalveren.web.sdk.bridge.internal.BridgeMessage;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The page's getDeviceInfo answer carries the build time as the platform gives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceInfoHandlerTest {

    @Test
    public void buildTimeInMillisReachesThePageWhole() {
        ReflectionHelpers.setStaticField(Build.class, "TIME", 1734567890123L);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> answers = new ArrayList<>();
        DeviceInfoHandler handler = new DeviceInfoHandler(screen);
        handler.bind(new WebView(screen), new JsCallback() {
            @Override
            public void invoke(String information, Object data) {
                answers.add(data);
            }

            @Override
            public void sendMessage(BridgeMessage message) {
            }
        });
        handler.onResume();
        handler.dispatch("cb1", null);
        DeviceInfoHandler.DeviceInfoPayload payload = (DeviceInfoHandler.DeviceInfoPayload) answers.get(0);
        assertEquals(Long.valueOf(1734567890123L), payload.getDeviceLFInfo().build_time);
    }
}
