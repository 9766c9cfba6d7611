/*
 * Tracks device connectivity for the endpoint service. networkReceiver reacts to connectivity
 * broadcasts by notifying one primary listener and then every listener in a shared list, while
 * static helpers read the active network from the system ConnectivityManager. No notification
 * arrives until registerListener registers the receiver on the context taken from
 * EndpointServiceManager's singleton and sets the primary listener; addListener only grows the
 * list. All state is static and shared across the process.
 */
package com.dalveren.sz.endpoint.endpointservice.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import netstate.BenefitConfig;
import netstate.NetworkChangeListener;

import java.util.ArrayList;
import java.util.List;

import app.endpoint2.EndpointServiceManager;

import dormeria.log.MmsLogger;

/**
 * Network Utils
 */
public class NetWorkUtils {
    /**
     * Extra listeners, guarded by synchronizing on this list itself, both when adding and when
     * iterating in the receiver.
     */
    public static final List<NetworkChangeListener> listeners = new ArrayList(2);
    /**
     * Primary listener set by registerListener; each call replaces it, and it is notified before
     * the list.
     */
    public static NetworkChangeListener listener;

    /**
     * Broadcast receiver of network status
     */
    public static final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the sticky broadcast replayed at registration, so listeners hear only of
            // changes that happen afterwards.
            if (isInitialStickyBroadcast()) return;

            if (NetWorkUtils.getListener() != null) {
                NetWorkUtils.getListener().onNetworkChanged();
            }

            // getListeners returns this same list, so this locks the monitor addListener uses;
            // callbacks run while that lock is held.
            synchronized (getListeners()) {
                for (NetworkChangeListener listener : listeners) {
                    listener.onNetworkChanged();
                }
            }
        }
    };

    /**
     * Get active network status
     */
    public static NetworkInfo getNetworkInfo() {
        ConnectivityManager cm;
        NetworkInfo networkInfo = null;
        try {
            // Any exception here is logged and leaves networkInfo null, which isNetworkConnected
            // reads as disconnected.
            cm = (ConnectivityManager) EndpointServiceManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            MmsLogger.logError("NetWorkUtils", "getActiveNetworkInfo, e = " + e.toString());
        }
        return networkInfo;
    }

    /**
     * Get network type
     */
    public static int getNetworkType(Context context) {
        // Delegates to BenefitConfig and logs the result; the meaning of the returned int is
        // defined there.
        int networkTyep = BenefitConfig.getNetworkType(context);
        MmsLogger.logInfoFallback("NetWorkUtils", "networkTyep: " + networkTyep);
        return networkTyep;
    }

    public static boolean isNetworkConnected() {
        NetworkInfo networkInfo = NetWorkUtils.getNetworkInfo();
        // A null result, from no active network or a failed lookup, counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Register network intent
     */
    public static void registerListener(NetworkChangeListener listener) {
        // Each call registers the receiver for CONNECTIVITY_ACTION on the service context and
        // replaces the primary listener.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        EndpointServiceManager.getInstance().getContext().registerReceiver(networkReceiver, filter);
        NetWorkUtils.listener = listener;
    }

    /**
     * Add network status listener
     */
    public static void addListener(NetworkChangeListener listener) {
        // A listener already present by equals is ignored, so the list notifies it at most once
        // per change.
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
    }

    public static NetworkChangeListener getListener() {
        return listener;
    }

    public static List getListeners() {
        return listeners;
    }

    /**
     * Labels for connection kinds; getName gives a short string such as 4G or no.
     */
    public enum NetworkType {

        NETWORK_WIFI("wifi"),
        NETWORK_4G("4G"),
        NETWORK_3G("3G"),
        NETWORK_2G("2G"),
        NETWORK_UNKNOWN("unknown"),
        NETWORK_NO("no");

        private String name;

        NetworkType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
