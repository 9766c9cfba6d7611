package app.network5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkMonitorTest {

    @Test
    public void oneReceiverTellsBothMonitors() {
        Application app = RuntimeEnvironment.getApplication();
        List<Boolean> heard = new ArrayList<>();
        List<Boolean> heardByGlobal = new ArrayList<>();
        // the app starts only this monitor (NetworkCondition); network.NetworkMonitor's listeners hear it too
        NetworkMonitor.INSTANCE.init(app);
        NetworkMonitor.INSTANCE.addListener(heard::add);
        network.NetworkMonitor.INSTANCE.addListener(heardByGlobal::add);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        assertEquals(List.of(false), heard);
        assertEquals(List.of(false), heardByGlobal);
    }
}
