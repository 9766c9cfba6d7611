package tracking

import com.dalveren.hamster.tracker.TrackerEnvType
import com.dalveren.shopeetracker.model.AbtestExperimentsData

/**
 * What the app tells the tracker when it starts it: the server to send to, the app's id with the
 * tracker (bizCode), the device's security fingerprint, and its A/B test version and experiments.
 */
interface TrackerConfig {
    val envType: TrackerEnvType
    val bizCode: Int
    val securityToken: String?
    val abTestVersion: String
    fun getExpData(key: String): AbtestExperimentsData?
}
