/*
 * An ApiResponse that is already finished and carries no payload: awaitResult hands back the same
 * instance, it never reports loading or cancellation, and isType always returns false.
 */
package app.request3

class EmptyResponse: ApiResponse<Unit> {
    override fun isType(clz: Class<out ApiResponse<*>>): Boolean = false

    override suspend fun awaitResult(): ApiResponse<Unit> = this

    override fun isCancelled(): Boolean = false

    override fun isLoading(): Boolean = false

    override val value: Unit
        get() {
            reset()
            return Unit
        }

    // Nothing to reset.
    fun reset() {

    }


}
