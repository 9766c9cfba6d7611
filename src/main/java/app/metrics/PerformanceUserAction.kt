/*
 * Turns performance data into a tracker user action that carries a JSON payload. One constructor
 * restores an action from an id and stored JSON. The other builds a BenefitConfig event from
 * tracker metadata, device info, the network status and the optional config instance, then
 * serializes it once and keeps the string. getActionData returns that string unchanged.
 */
package app.metrics

import com.dalveren.monitor.network.model.PerformanceData
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.bimodel.TrackingMeta
import com.dalveren.shopeetracker.deviceInfo.DeviceInfoManager
import com.dalveren.shopeetracker.model.UserAction
import com.dalveren.shopeetracker.utils.GsonUtils
import com.dalveren.shopeetracker.utils.NetworkUtils

class PerformanceUserAction : UserAction {

    constructor(id: Long, value:String) : super(id) {
        this.json = value
    }
    /**
     * Freshly built actions pass id 0 to the superclass.
     */
    constructor(data:PerformanceData) : super(0L){
        val context = ShopeeTracker.getInstance().getContext()
        val configInstance = ShopeeTracker.getInstance().getConfigInstance()
        val event = BenefitConfig()
        val trackingMeta: TrackingMeta = ShopeeTracker.getInstance().getTrackingMeta()
        val deviceInfoManager = DeviceInfoManager
        event.apply {
            this.version = "v1"
            this.fingerPrint = deviceInfoManager.getFingerPrint()
            this.locale = trackingMeta.locale
            this.platform = trackingMeta.platform
            this.networkStatus = NetworkUtils.getNetWorkStatus(context)
            this.os = "android"
            this.osVersion = deviceInfoManager.getAndroidVersion()
            this.brand = deviceInfoManager.getBrand()
            this.model = deviceInfoManager.getModel()
            this.appVersion = trackingMeta.app_version
            this.appId = trackingMeta.appId
            this.type = data.type
            this.data = data
            // userId and rnVersion stay unset when the tracker has no config instance.
            configInstance?.let {
                this.userId = it.userId
                this.rnVersion = it.rnVersion
            }
        }
        json = GsonUtils.toJson(event, false)
    }

    override fun getActionData(): String {
        return json
    }

    /**
     * Every instance reports type 3, whichever constructor built it.
     */
    override fun getType(): Int {
        return 3
    }

    /**
     * Both constructors assign json, so reading it never hits an uninitialized lateinit.
     */
    lateinit var json:String
}
