/*
 * Builds the message text naming the work config, only when invoked.
 */
package com.dalveren.foody.driver.workmanager

import work.config.WorkConfig

internal class BuildWorkRequestMessage(private val config: WorkConfig) : () -> String {
    override fun invoke(): String {
        return "buildWorkRequest $config"
    }
}
