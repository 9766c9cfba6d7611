package app.startup2

/**
 * The receiver of runSyncTasks, runAsyncTasks and postIdleTasks in a task provider's hooks.
 */
class InitExecutor
