/*
 * Delayed startup task, given the value 1000, that initializes the GPS enable detector.
 */
package app.init.tasks

import com.dalveren.foody.driver.global.globalcheck.gps.GPSEnableDetector
import app.startup.graph.DelayedInitTask

internal class GpsDetectorInitTask : DelayedInitTask("GPSDetectorInitTask", 1000) {

    override fun run() {
        GPSEnableDetector.instance.init()
    }

}
