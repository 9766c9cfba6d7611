package startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;
import appstate.AppContextHolder;
import com.dalveren.apm.netquality.NetQualityManager;
import com.dalveren.apm.netquality.status.NetStatusListener;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;

/**
 * Net status as the start sets it up: NetQualityInitTask starts the observer, the status reads
 * the system's network, and a lost network reaches the listeners as a disconnect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetQualityInitTaskTest {

    @Test
    public void lostNetworkReachesListenersAsDisconnect() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // a normal permission: granted at install on a device
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);

        new NetQualityInitTask().run();
        List<String> events = new ArrayList<>();
        NetQualityManager.INSTANCE.getStatus().register(new NetStatusListener() {
            @Override public void onWifi() { events.add("wifi"); }
            @Override public void onMobile() { events.add("mobile"); }
            @Override public void onDisconnect() { events.add("disconnect"); }
        });
        // Robolectric's default network: a connected mobile one
        assertTrue(NetQualityManager.INSTANCE.getStatus().getNetType().isMobile());

        shadowOf(cm).setActiveNetworkInfo(null);
        Network network = ShadowNetwork.newInstance(7);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(network);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(List.of("disconnect"), events);
    }
}
