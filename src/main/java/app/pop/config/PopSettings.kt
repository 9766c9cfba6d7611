package app.pop.config

interface PopSettings {
    val name: String

    val path: String

    /**
     * Nullable, so callers must handle a missing list as well as an empty one.
     */
    val tags: List<String>?

    fun isAllowed(): Boolean

    fun enable(): Boolean
}
