package app.exchange

/**
 * The key-exchange protocol versions this client speaks; a stored config of another version is
 * not loaded.
 */
object BenefitConfig {
    const val PROTOCOL_VERSION = 1

    fun isSupported(version: Int): Boolean = version == PROTOCOL_VERSION
}
