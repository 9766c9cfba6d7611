package dormeria.dns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalveren.httpdns.HttpDNS;

/**
 * Registered by an upload task for connectivity changes: when the device has a network again, the
 * HTTP-DNS config is asked for anew, so the upload's host resolves for the new network.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            HttpDNS.getInstance().updateServerConfig(false);
        }
    }
}
