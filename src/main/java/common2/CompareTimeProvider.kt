package common2

/**
 * Interface for providing timestamp for comparison
 */
interface CompareTimeProvider {
    /**
     * Gets the timestamp to use for comparison
     */
    val compareTime: Long
}
