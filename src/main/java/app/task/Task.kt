package app.task

/**
 * A unit of work run by calling [execute]; GuardedTask runs it only while notifications are on.
 */
interface Task {
    fun execute()
}
