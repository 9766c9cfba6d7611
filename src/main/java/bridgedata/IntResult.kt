package bridgedata

import com.google.gson.annotations.SerializedName

/** A bridge answer that is a single number (1 done, 0 not done). */
data class IntResult(@SerializedName("result") val result: Int)
