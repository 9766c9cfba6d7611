package threadpool

/** Settings of the shared thread pools: who hears about a task that threw. */
class ThreadPoolMonitorConfig private constructor() {

    fun interface ExceptionListener {
        fun onException(thread: Thread?, e: Throwable)
    }

    @Volatile
    var listener: ExceptionListener? = null
        private set

    fun setExceptionListener(listener: ExceptionListener) {
        this.listener = listener
    }

    fun setExceptionHandler(handler: (Thread, Throwable) -> Unit) {
        listener = ExceptionListener { thread, e -> handler(thread ?: Thread.currentThread(), e) }
    }

    companion object {
        private val instance = ThreadPoolMonitorConfig()

        @JvmStatic
        fun getInstance(): ThreadPoolMonitorConfig = instance
    }
}
