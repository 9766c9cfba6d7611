package com.dalveren.shpssdk.data;

import com.dalveren.shpssdk.annotation.ParamKey;
import com.dalveren.shpssdk.device.collect.ReportStore;

import java.util.List;

public class UploadRequest {

    @ParamKey(key = "T5") public String[] names;
    @ParamKey(key = "T3") private List<SensorSample> samples;
    @ParamKey(key = "T2") public List<KeySet> items;

    /**
     * Sets names if not empty.
     * 
     * @param names String array
     * @return self
     */
    public UploadRequest setNames(String[] names) {
        // Null or empty input keeps the previous value instead of clearing it.
        if (names != null && names.length > 0) {
            this.names = names;
        }
        return this;
    }

    /**
     * Sets samples if not empty.
     * 
     * @param items {@link com.dalveren.shpssdk.data.SensorSample}
     * @return self
     */
    public UploadRequest setSamples(List<SensorSample> items) {
        if (items != null && !items.isEmpty()) {
            this.samples = items;
        }
        return this;
    }

    /**
     * Sets items if not empty.
     * 
     * @param items {@link KeySet}
     * @return self
     */
    public UploadRequest setItems(List<KeySet> items) {
        if (items != null && !items.isEmpty()) {
            this.items = items;
        }
        return this;
    }

    public UploadRequest setFlag(Integer batteryLevel) {
        // Stores true only for a non-null level above zero, so null and 0 store false.
        ReportStore.getInstance().put(4173, batteryLevel != null && batteryLevel > 0);
        return this;
    }

    public void send() {
        // Puts this request object itself under key 4139, with no copy made.
        ReportStore.getInstance().put(4139, this);
    }
}
