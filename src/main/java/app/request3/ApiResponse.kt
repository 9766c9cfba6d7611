package app.request3

interface ApiResponse<Response> {


    fun isType(clz: Class<out ApiResponse<*>>): Boolean

    /**
     * Finished responses such as EmptyResponse and ErrorResponse return themselves.
     */
    suspend fun awaitResult(): ApiResponse<Response>


    /**
     * Returns if the current request is in cancelled state.
     */
    fun isCancelled(): Boolean

    /**
     * Returns if the current request is in loading state
     */
    fun isLoading(): Boolean

    /**
     * Returns the raw data
     */
    val value: Response

}
