/*
 * Sensor event listener whose change and accuracy callbacks are both empty, so any events
 * delivered to it are ignored and nothing is stored.
 */
package app.location.check

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

internal class SensorValueReader : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent?) {
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    companion object {
        @JvmStatic
        fun readValues(reader: SensorValueReader): FloatArray {
            throw NullPointerException()
        }
    }
}
