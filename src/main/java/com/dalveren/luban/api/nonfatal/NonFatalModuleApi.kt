package com.dalveren.luban.api.nonfatal

/** Records caught (non-fatal) exceptions and reports them. */
interface NonFatalModuleApi {

    enum class NonFatalType { NORMAL, CRITICAL }

    fun report(t: Throwable)

    fun report(t: Throwable, type: NonFatalType, extra: Map<String, String>, criticalNonFatalIssueId: String?)

    suspend fun reportExistsData()
}
