/*
 * Tracks whether the device is on Wi-Fi, mobile data or anything else, through one shared
 * instance. init stores the application context and registers a receiver for connectivity
 * broadcasts. Each broadcast re-queries ConnectivityManager and overwrites the cached value.
 * getOrQueryNetworkType returns that cached value and queries on first use; if called before init,
 * the context is null, so OTHER is cached until a broadcast arrives.
 */
package com.ixbevo.network.gateway.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkTypeManager {
    /**
     * Volatile so readers see the receiver's writes without locking; null means not yet queried.
     */
    public volatile NetworkType networkType;
    public Context appContext;
    /**
     * Guards init so that later calls do not register a second receiver.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public static final class SingletonHolder {
        public static final NetworkTypeManager instance = new NetworkTypeManager();
    }

    public static NetworkTypeManager getInstance() {
        return SingletonHolder.instance;
    }

    @NonNull
    public NetworkType getOrQueryNetworkType() {
        // Double-checked locking on the class lock lets only one thread run the first query while
        // later reads skip the lock.
        if (networkType == null) {
            synchronized (NetworkTypeManager.class) {
                if (networkType == null) {
                    networkType = queryNetworkType(appContext);
                }
            }
        }
        return networkType;
    }

    @NonNull
    public final NetworkType queryNetworkType(Context context) {
        // A null context, a missing service, or an absent or unavailable active network all map to
        // OTHER.
        if (context == null) return NetworkType.OTHER;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return NetworkType.OTHER;
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) return NetworkType.OTHER;
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.CELLULAR;
        } else {
            return NetworkType.OTHER;
        }
    }

    public void init(Context context) {
        // getAndSet returns the previous flag, so only the first caller gets past this check.
        if (initialized.getAndSet(true)) {
            Log.d("NetworkTypeManager", "[init] already init");
            return;
        }

        appContext = context.getApplicationContext();
        registerReceiver();
    }

    public final void updateNetworkType(Context context) {
        // The query runs outside the lock; only the assignment shares the class lock with
        // getOrQueryNetworkType.
        NetworkType n = queryNetworkType(context);
        synchronized (NetworkTypeManager.class) {
            networkType = n;
        }
    }

    public final void registerReceiver() {
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            // A failure is only logged; the cached value then changes only through the first lazy
            // query.
            appContext.registerReceiver(receiver, mFilter);
        } catch (Exception e) {
            Log.e("NetworkTypeManager", "registerReceiver error !", e);
        }
    }

    public enum NetworkType {
        /**
         * Each constant carries an int code from 1 to 3, which getType returns.
         */
        WIFI(1),
        CELLULAR(2),
        OTHER(3);

        public int type;

        public int getType() {
            return type;
        }

        private NetworkType(int type) {
            this.type = type;
        }
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) return;
            Log.d("NetworkTypeManager", "update Network Type start.");
            // Queries through the broadcast's context rather than appContext.
            updateNetworkType(context);
            Log.d(
                    "NetworkTypeManager",
                    "update Network Type end, type = " + networkType);
        }
    }

    public NetworkTypeManager() {

    }
}
