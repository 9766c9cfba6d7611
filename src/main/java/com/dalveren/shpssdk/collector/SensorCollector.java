package com.dalveren.shpssdk.collector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Pair;
import android.util.SparseArray;

import com.dalveren.shpssdk.callback.DoneCallback;
import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.data.BatchCounter;
import com.dalveren.shpssdk.data.SensorSample;
import com.dalveren.shpssdk.device.AppContextHolder;
import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.device.RiskTokenManager;
import com.dalveren.shpssdk.device.collect.Collector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Samples each enabled sensor into its own BatchCounter, keyed by the Sensor type constant.
 */
public final class SensorCollector implements SensorEventListener, Collector {
    private Context context;
    private SensorManager sensorManager;
    private static volatile SensorCollector instance;

    private volatile SparseArray<BatchCounter> configs;

    private final List<DoneCallback> listeners = new ArrayList<>();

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
    private SensorCollector() {
        // 上下文
        context = null;
        sensorManager = null;
        configs = new SparseArray<>();
        context = AppContextHolder.getInstance().getContext();
        // Without a context, sensorManager stays null, so enable returns false and run notifies
        // listeners straight away.
        if (context == null) {
            return;
        }
        // SensorManager
        try {
            sensorManager = (SensorManager) context.getSystemService(HexXorCodec.decodeXorHex("06121B061805", "uwuuwwuvv"));
        } catch (Throwable tr) {
            Logger2.logWarning(tr);
        }
    }

    /**
     * 获取单例，实现的是DCL单例模式
     *
     * @return SensorCollector单例
     */
    public static SensorCollector getInstance() {
        if (instance == null) {
            synchronized (SensorCollector.class) {
                if (instance == null) {
                    instance = new SensorCollector();
                }
            }
        }
        return instance;
    }

    /**
     * 取消所有传感器收集动作
     */
    private boolean stopUpdates() {
        // Returns false only when there is no SensorManager. Unregistering removes this listener
        // from every sensor at once.
        if (sensorManager == null) {
            return false;
        }
        try {
            sensorManager.unregisterListener(this);
        } catch (Throwable tr) {
            Logger2.logWarning(tr);
        }
        return true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (null == event || null == event.sensor) {
            return;
        }
        int sensorType = event.sensor.getType();

        BatchCounter config = configs.get(sensorType);
        if (config == null) {
            return;
        }

        try {

            // A full sensor keeps receiving events until every enabled sensor is full. Only then
            // is everything unregistered and listeners notified.
            if (config.isFull()) {
                if (isReady()) {
                    stopUpdates();
                    notifyListeners();
                }
                return;
            }
            if (!config.tickAndCheck()) {
                return;
            }

            SensorSample sensorData = new SensorSample();
            // Event timestamps are in nanoseconds, and dividing by 1,000,000 gives milliseconds.
            // For example, 5,000,000,000 ns becomes 5000.
            sensorData.timestamp = event.timestamp / 1000000L;
            float[] eventValues = event.values;
            // The values are copied because the platform may reuse the event's array for later
            // events.
            sensorData.samples = eventValues != null ? Arrays.copyOf(eventValues, eventValues.length) : null;

            config.items.add(sensorData);
        } catch (Throwable tr) {
            Logger2.logWarning(tr);
        }
    }

    /**
     * 获取采样的数据
     *
     * @param type 传感器类型 see Sensor.TYPE_ACCELEROMETER
     * @return 返回采样的数据
     */
    public Pair<String, List<SensorSample>> getSamples(int type) {
        BatchCounter config = configs.get(type);
        if (config == null) {
            return null;
        }

        List<SensorSample> sampleList = new ArrayList<>();
        for (SensorSample sensorDataItem : config.items) {
            sampleList.add(sensorDataItem.copy());
        }

        // Pairs the sensor name stored at enable time with copied samples. Returns null if the
        // type was never enabled.
        return new Pair<>(config.tag, sampleList);
    }

    /**
     * 启用传感器
     *
     * @param sensorType        传感器类型 see Sensor.TYPE_ACCELEROMETER
     * @param samplePeriodMills 采样周期
     * @return 操作成功与否
     */
    public boolean enable(int sensorType, long samplePeriodMills, int minCount, int maxItems) {
        // Enabling the same type again replaces its config, and its collected items with it.
        if (maxItems <= 0 || sensorManager == null) {
            return false;
        }

        try {
            Sensor defaultSensor = sensorManager.getDefaultSensor(sensorType);
            // If the device has no such sensor, no config is stored and enable reports failure.
            if (defaultSensor == null) {
                return false;
            }

            configs.put(sensorType, new BatchCounter(sensorType, defaultSensor.getName(), samplePeriodMills, minCount, maxItems));
        } catch (Throwable tr) {
            Logger2.logWarning(tr);
            return false;
        }
        return true;
    }

    /**
     * 运行传感器收集流程
     *
     * @return 始终返回null
     */
    @SuppressLint("MissingPermission")
    @Override
    public Object getResult() {
        if (configs.size() <= 0) {
            notifyListeners();
            return null;
        }

        boolean retMark = stopUpdates();
        if (!retMark) {
            notifyListeners();
            return null;
        }

        boolean anySuccess = false;
        for (int i = 0; i < configs.size(); ++i) {
            try {
                BatchCounter config = configs.valueAt(i);
                config.reset();
                try {
                    // registerListener reads this int as a sampling period in microseconds. The
                    // long value is narrowed by the cast.
                    sensorManager.registerListener(this, sensorManager.getDefaultSensor(config.type), (int) (config.timeoutMillis * 1000L), RiskTokenManager.getInstance().getNetHandler());
                    anySuccess = true;
                } catch (Throwable tr) {
                    Logger2.logWarning(tr);
                }
            } catch (Throwable tr) {
                Logger2.logWarning(tr);
            }
        }

        // Listeners are notified here only if no sensor registered. Otherwise onSensorChanged
        // notifies them once all sensors are full.
        if (!anySuccess) {
            notifyListeners();
        }

        return null;
    }

    @Override
    public String getName() {
        return HexXorCodec.decodeXorHex("2521", "vvwwuwuvv");
    }

    /**
     * Ready only when every enabled sensor is full. With no sensors enabled, this returns true.
     */
    public boolean isReady() {
        boolean retMark = true;
        for (int i = 0; i < configs.size(); ++i) {
            BatchCounter value = configs.valueAt(i);
            if (!value.isFull()) {
                retMark = false;
                break;
            }
        }
        return retMark;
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

    @Override
    public void fillHeaders(HashMap data) {

    }
}
