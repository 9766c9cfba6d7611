package com.dalveren.shpssdk.collector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.SparseArray;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.dalveren.shpssdk.callback.DoneCallback;
import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.data.BatchCounter;
import com.dalveren.shpssdk.data.SensorSample;
import com.dalveren.shpssdk.device.AppContextHolder;
import com.dalveren.shpssdk.device.DeviceInfo;
import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.device.RiskTokenManager;
import com.dalveren.shpssdk.device.collect.Collector;
import com.dalveren.shpssdk.device.collect.dispatch.Dispatcher2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance serves as both the platform LocationListener and the fused-provider
 * LocationCallback. Both sources feed handleLocation, and a single stopUpdates call detaches both.
 */
public final class LocationCollector
        extends LocationCallback
        implements LocationListener, Collector {
    private Context context;
    private LocationManager locationManager;
    private static volatile LocationCollector instance;

    public static final int LOCATION_TYPE = 919;
    private Dispatcher2.Mode locationMode = Dispatcher2.Mode.UNKNOWN;
    private final SparseArray<BatchCounter> configs = new SparseArray<>();

    private final List<DoneCallback> listeners = new ArrayList<>();

    /**
     * Each listener is called separately, so one that throws is logged and the remaining listeners
     * are still notified.
     */
    private void notifyListeners() {
        for (DoneCallback listener : listeners) {
            try {
                listener.onDone();
            } catch (Throwable tr) {
                Logger2.logWarning(tr);
            }
        }
    }

    /**
     * 私有构造函数，用于初始化
     */
    private LocationCollector() {
        // 上下文
        context = AppContextHolder.getInstance().getContext();
        // Without a context, locationManager stays null. Then enable returns false and run
        // notifies listeners straight away.
        if (context == null) {
            return;
        }
        // LocationManager
        try {
            locationManager = (LocationManager) context.getSystemService(HexXorCodec.decodeXorHex("191A1517011C191B", "uuvvuuvuv"));
        } catch (Throwable tr) {
            Logger2.logWarning(tr);
        }
    }

    /**
     * 获取单例，实现的是DCL单例模式
     *
     * @return LocationCollector单例
     */
    public static LocationCollector getInstance() {
        if (instance == null) {
            synchronized (LocationCollector.class) {
                if (instance == null) {
                    instance = new LocationCollector();
                }
            }
        }
        return instance;
    }

    /**
     * 停止采集地理信息
     */
    @SuppressLint("MissingPermission")
    private boolean stopUpdates() {
        // Returns false only when there is no LocationManager. Failures while removing either
        // subscription are logged, but the call still counts as stopped.
        if (locationManager == null) {
            return false;
        }

        try {
            locationManager.removeUpdates(this);
        } catch (Throwable tr) {
            Logger2.logWarning(tr);
        }

        try {
            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(AppContextHolder.getInstance().getContext());
            fusedLocationProviderClient.removeLocationUpdates(this);
        } catch (Throwable tr) {
            Logger2.logWarning(tr);
        }

        return true;
    }

    /**
     * 查看有无权限
     *
     * @return false 没有权限
     */
    private boolean hasLocationPermission() {
        return (DeviceInfo.hasPermission(context, HexXorCodec.decodeXorHex("171811041A1C1158071304181F06061C191958373635302626293439372725302A39393437223C393B", "vvuvuuuvw")) ||
                DeviceInfo.hasPermission(context, HexXorCodec.decodeXorHex("17191204181C13590613051B1F04061E18185836353532262428303F3933293B3A3436223F3838", "vwvvwuwwv")));
    }

    @Override
    public void onLocationChanged(Location location) {
        handleLocation(false, location);
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        if (locationResult == null) {
            return;
        }

        // Only the last location of a fused batch is sampled. Earlier fixes in the same result are
        // not recorded.
        handleLocation(true, locationResult.getLastLocation());
    }

    /**
     * 处理地理信息事件
     *
     * @param location 位置
     */
    private void handleLocation(boolean isFused, Location location) {
        if (location == null) {
            return;
        }
        // Fixes are kept only after enable has stored a config for LOCATION_TYPE.
        BatchCounter config = configs.get(LOCATION_TYPE);
        if (config == null) {
            return;
        }
        // Each fix must pass tickAndCheck. A false result drops the fix without recording it.
        if (!config.tickAndCheck()) {
            return;
        }

        try {
            SensorSample sampleItem = new SensorSample();
            // Accuracy goes in xAxis, latitude in yAxis and longitude in zAxis, all as floats. The
            // timestamp is the fix time in milliseconds.
            sampleItem.xAxis = location.getAccuracy();
            sampleItem.timestamp = location.getTime();

            try {
                BigDecimal latitude = BigDecimal.valueOf(location.getLatitude());
                latitude.setScale(6, BigDecimal.ROUND_UP);
                sampleItem.yAxis = latitude.floatValue();
            } catch (Throwable ignored) {
            }
            try {
                BigDecimal longitude = BigDecimal.valueOf(location.getLongitude());
                longitude.setScale(6, BigDecimal.ROUND_UP);
                sampleItem.zAxis = longitude.floatValue();
            } catch (Throwable ignored) {
            }

            // The mode is latched. The first mock fix seen while UNKNOWN sets it, and later fixes
            // never change it, whatever their source.
            if (locationMode == Dispatcher2.Mode.UNKNOWN && location.isFromMockProvider()) {
                locationMode = isFused ? Dispatcher2.Mode.FUSED_MOCK : Dispatcher2.Mode.PLATFORM_MOCK;
            }

            config.items.add(sampleItem);

            // Once the batch is full, both sources are unsubscribed and listeners are told the
            // data is ready.
            if (config.isFull()) {
                stopUpdates();
                notifyListeners();
            }
        } catch (Throwable tr) {
            Logger2.logWarning(tr);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void fillHeaders(HashMap data) {
    }

    /**
     * 获取采样的数据
     *
     * @return 采样的数据列表
     */
    public List<SensorSample> getSamples(int type) {
        // Returns a new list of copied samples, or null when this type was never enabled.
        BatchCounter config = configs.get(type);
        if (config == null) {
            return null;
        }

        List<SensorSample> sampleList = new ArrayList<>();
        for (SensorSample sensorDataItem : config.items) {
            sampleList.add(sensorDataItem.copy());
        }

        return sampleList;
    }

    /**
     * 启用地理信息收集
     *
     * @return true 操作成功
     */
    public boolean enable(int type, long timeoutMillis, int minCount, int maxItems) {
        // Only LOCATION_TYPE is accepted. Enabling again replaces the config, and its collected
        // items with it.
        if (type != LOCATION_TYPE || maxItems <= 0 || locationManager == null) {
            return false;
        }

        configs.put(type, new BatchCounter(type, timeoutMillis, minCount, maxItems));

        return true;
    }

    /**
     * 运行地理信息收集流程
     *
     * @return 始终返回null
     */
    @SuppressLint("MissingPermission")
    @Override
    public Object getResult() {
        // When nothing is enabled, listeners are notified at once so callers waiting on them are
        // not left hanging.
        if (configs.size() <= 0) {
            notifyListeners();
            return null;
        }

        // Previous subscriptions are removed before registering again, so repeated runs do not
        // stack duplicate callbacks.
        boolean retMark = stopUpdates();
        if (!retMark) {
            notifyListeners();
            return null;
        }
        boolean anySuccess = false;

        for (int i = 0; i < configs.size(); ++i) {
            try {
                BatchCounter config = configs.valueAt(i);
                // Starts a fresh batch for this run.
                config.reset();
                if (config.type != LOCATION_TYPE) {
                    anySuccess = true;
                    continue;
                }

                if (!retMark) {
                    continue;
                }
                // Without either permission, no request is made. If that leaves anySuccess false,
                // listeners are notified at the end.
                if (!hasLocationPermission()) {
                    continue;
                }

                try {
                    List<String> providers = locationManager.getProviders(true);
                    if (providers != null && !providers.isEmpty()) {
                        for (String provider : providers) {
                            // Registers once per enabled provider, using timeoutMillis as the
                            // minimum interval and zero minimum distance. Callbacks arrive on the
                            // shared looper.
                            locationManager.requestLocationUpdates(provider, config.timeoutMillis, 0.0F, this, RiskTokenManager.getInstance().getLooper());
                            anySuccess = true;
                        }
                    }
                } catch (Throwable tr) {
                    Logger2.logWarning(tr);
                }
                try {
                    // Interval and fastest interval are both timeoutMillis, so fused updates are
                    // not delivered more often than that.
                    LocationRequest request = new LocationRequest();
                    request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                    request.setInterval(config.timeoutMillis);
                    request.setFastestInterval(config.timeoutMillis);
                    FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(AppContextHolder.getInstance().getContext());
                    fusedLocationProviderClient.requestLocationUpdates(request, this, RiskTokenManager.getInstance().getLooper());
                    anySuccess = true;
                } catch (Throwable tr) {
                    Logger2.logWarning(tr);
                }
            } catch (Throwable tr) {
                Logger2.logWarning(tr);
            }
        }

        // Listeners are notified here only if nothing registered. Otherwise they are notified when
        // the batch fills.
        if (!anySuccess) {
            notifyListeners();
        }

        return null;
    }

    @Override
    public String getName() {
        return HexXorCodec.decodeXorHex("3022", "wuvwvvvvu");
    }

    /**
     * With no config there is nothing to wait for, so this counts as ready.
     */
    public boolean isReady() {
        BatchCounter config = configs.get(LOCATION_TYPE);
        if (config == null) {
            return true;
        } else {
            return config.isFull();
        }
    }

    public void removeListener(DoneCallback listener) {
        if (listener == null) {
            return;
        }
        try {
            listeners.remove(listener);
        } catch (Throwable tr) {
            Logger2.logWarning(tr);
        }
    }

    public void addListener(DoneCallback listener) {
        if (listener == null) {
            return;
        }
        try {
            listeners.add(listener);
        } catch (Throwable tr) {
            Logger2.logWarning(tr);
        }
    }

    @Override
    public void cancel() {
        stopUpdates();
    }

    public Dispatcher2.Mode getLocationMode() {
        return locationMode;
    }
}
