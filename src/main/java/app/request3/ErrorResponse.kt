/*
 * Wraps a Throwable as a finished ApiResponse whose value is that exception; awaitResult returns
 * itself and isType always answers false.
 */
package app.request3

class ErrorResponse(val exception:Throwable): ApiResponse<Throwable> {

    override fun isType(clz: Class<out ApiResponse<*>>): Boolean = false

    override suspend fun awaitResult(): ApiResponse<Throwable> = this

    override fun isCancelled(): Boolean = false

    override fun isLoading(): Boolean = false

    override val value: Throwable get() = exception

}
