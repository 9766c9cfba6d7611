package com.dalveren.foody.driver.luban

import apm.config.ApmToggles

/** The monitoring SDK's toggles the app uses until the server's app config brings them. */
object ConfigFeatureToggle {
    fun getDefaultConfig(): ApmToggles = ApmToggles()

    fun getApmsToggle(): ApmToggles? = getDefaultConfig()
}
