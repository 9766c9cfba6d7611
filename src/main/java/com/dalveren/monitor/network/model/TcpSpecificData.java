/*
 * A Gson-serialized TCP measurement with start and end times, an error code and a message,
 * reported with type code 3. Both constructors fill netWorkProviderCode from NetworkUtils using
 * the ShopeeTracker context. Any exception there, for example when the tracker or its context is
 * unavailable, is logged and leaves the field null.
 */
package com.dalveren.monitor.network.model;

import com.google.gson.annotations.SerializedName;
import com.dalveren.shopeetracker.ShopeeTracker;
import com.dalveren.shopeetracker.utils.Logger;
import com.dalveren.shopeetracker.utils.NetworkUtils;

public class TcpSpecificData extends PerformanceData{
    @SerializedName(value = "start_time")
    public long startTime;
    @SerializedName(value = "end_time")
    public long endTime;
    @SerializedName(value = "error")
    public int error;
    @SerializedName(value = "error_message")
    public String errorMessage;
    @SerializedName(value = "network_provider_code")
    public String netWorkProviderCode;

    /**
     * Allows creation without arguments; the timing and error fields keep their defaults until
     * they are assigned.
     */
    public TcpSpecificData(){
        try {
            netWorkProviderCode = NetworkUtils.getNetworkOperator(ShopeeTracker.getInstance().getContext());
        }catch (Exception e){
            Logger.error(e);
        }
    }

    public TcpSpecificData(long startTime, long endTime, int error, String errorMessage) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.error = error;
        this.errorMessage = errorMessage;
        try {
            netWorkProviderCode = NetworkUtils.getNetworkOperator(ShopeeTracker.getInstance().getContext());
        }catch (Exception e){
            Logger.error(e);
        }

    }

    @Override
    public int getType() {
        // Type discriminator that separates this record from other PerformanceData kinds, such as
        // ping with 0.
        return 3;
    }
}
