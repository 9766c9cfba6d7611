/*
 * Implements the non-fatal reporting API with empty bodies, so each report or upload call returns
 * without doing anything.
 */
package app.nonfatal.impl

import com.dalveren.luban.api.nonfatal.NonFatalModuleApi

class NonFatalReporter: NonFatalModuleApi {

    override suspend fun reportExistsData() {
    }

    override fun report(t: Throwable, type: NonFatalModuleApi.NonFatalType, extra: Map<String, String>, criticalNonFatalIssueId: String?) {
    }

    override fun report(t: Throwable) {
    }

}
