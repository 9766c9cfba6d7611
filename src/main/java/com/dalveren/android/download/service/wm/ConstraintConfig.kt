/*
 * Holds one constraint choice per category (network, battery, charging, storage and device idle),
 * each as its own enum. Builder collects choices through chained setters, and build fills any left
 * unset with NOT_REQUIRED, so a built ConstraintConfig always has all five values. WorkerBuilder
 * reads these fields and maps each enum to the matching WorkManager setting.
 */
package com.dalveren.android.download.service.wm

class ConstraintConfig(
    val network: Network,
    val battery: Battery,
    val charging: Charging,
    val storage: Storage,
    val deviceIdle: DeviceIdle,
) {

    companion object

    data class Builder(
        private var network: Network? = null,
        private var battery: Battery? = null,
        private var charging: Charging? = null,
        private var storage: Storage? = null,
        private var deviceIdle: DeviceIdle? = null,
        private var maxDelayWhenUpdate: MaxDelay? = null,
        private var delayWhenUpdate: Delay? = null,
    ) {

        /**
         * Each setter assigns its field and returns the same builder via apply, so calls chain and
         * a later call to the same setter replaces an earlier one.
         */
        fun setNetwork(value: Network): Builder = apply { this.network = value }

        fun setBattery(value: Battery): Builder = apply { this.battery = value }
        fun setCharging(value: Charging): Builder = apply { this.charging = value }
        fun setStorage(value: Storage): Builder = apply { this.storage = value }
        fun setDeviceIdle(value: DeviceIdle): Builder = apply { this.deviceIdle = value }

        /**
         * Unset fields fall back to NOT_REQUIRED: Builder().setNetwork(Network.CONNECTED).build()
         * gives network CONNECTED and the other four NOT_REQUIRED.
         */
        fun build(): ConstraintConfig {
            return ConstraintConfig(
                network ?: Network.NOT_REQUIRED,
                battery ?: Battery.NOT_REQUIRED,
                charging ?: Charging.NOT_REQUIRED,
                storage ?: Storage.NOT_REQUIRED,
                deviceIdle ?: DeviceIdle.NOT_REQUIRED,
            )
        }

    }

    class MaxDelay

    class Delay


    /**
     * Constant names are what toString prints and what WorkerBuilder's toNetworkType maps; a new
     * constant needs a matching branch there.
     */
    enum class Network {
        NOT_REQUIRED,
        CONNECTED,
        UN_METERED,
        NOT_ROAMING,
        METERED,
    }

    enum class Battery {
        NOT_REQUIRED,
        NOT_LOW,
    }

    enum class Charging {
        NOT_REQUIRED,
        CHARGING,
    }

    enum class DeviceIdle {
        NOT_REQUIRED,
        DEVICE_IDLE,
    }

    enum class Storage {
        NOT_REQUIRED,
        NOT_LOW,
    }

    /**
     * Writes one field per line as name[VALUE] with no trailing newline, for example
     * network[CONNECTED] followed by battery[NOT_REQUIRED] on the next line.
     */
    override fun toString(): String {
        val out = StringBuilder()
        out.append("network[").append(network).append("]")
        out.append("\n")
        out.append("battery[").append(battery).append("]")
        out.append("\n")
        out.append("charging[").append(charging).append("]")
        out.append("\n")
        out.append("storage[").append(storage).append("]")
        out.append("\n")
        out.append("deviceIdle[").append(deviceIdle).append("]")
        return out.toString()
    }

}
