package app.eldanor

class EldaNor(
    val platform: Int,
    val activityPath: String,
    val params: Map<String, String>,
) {
    /**
     * A platform of 0 counts as no platform.
     */
    fun hasPlatform() = platform != 0

    /**
     * An empty companion lets extension functions be declared on EldaNor itself.
     */
    companion object
}
