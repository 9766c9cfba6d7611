package app.config4

import com.google.gson.annotations.SerializedName

/**
 * Abstract config base whose two Gson-mapped fields callers can read but not set.
 */
abstract class ExtraConfig : ExtraConfigSource {

    @SerializedName(value = "extra_sample_rate")
    var extraSampleRate = 0
        private set

    @SerializedName(value = "extra_max_size")
    var maxSize = 24 * 1024
        private set
}
