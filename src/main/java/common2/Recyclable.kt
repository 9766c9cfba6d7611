package common2

/**
 * Interface for objects that need to release resources
 */
interface Recyclable {
    /**
     * Called when the object should release its resources
     */
    fun recycle()
}
