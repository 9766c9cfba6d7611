package app.scalelayout

import android.view.View
import view.scale.ScaleValue

/**
 * The scaled values (width, height, padding, margin) read from one child's layout attributes.
 */
class ScaleAttrSet {
    private val values = ArrayList<ScaleValue>()

    fun add(value: ScaleValue) {
        values.add(value)
    }

    fun applyTo(view: View) {
        for (value in values) {
            value.applyTo(view)
        }
    }
}
