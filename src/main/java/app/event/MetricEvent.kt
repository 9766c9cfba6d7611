/*
 * Describes a metric event whose mutators return the event itself, so value and dimension calls
 * can chain before send or reset.
 */
package app.event

interface MetricEvent {
    fun send()
    fun reset()
    fun addDimension(dimension: String): MetricEvent
    fun setValues(newValues: List<Double>): MetricEvent
    fun setDimensions(newDimensions: List<String>): MetricEvent
    fun addValue(value: Double): MetricEvent
}
