/*
 * Receives the job configuration chosen by the user, or null.
 */
package app.workmanager

import download.job.JobConfig

interface ConfigCallback {
    fun onConfigResult(config: JobConfig?)
}
