package containers

/**
 * Routes of the numbered React Native stub containers (RNStubs1..10), in the order pages are
 * assigned to them.
 */
object ContainerRoutes {
    private val paths = (1..10).map { "/react/REACT_STUB_$it" }

    fun stubPaths(): List<String> = paths
}
