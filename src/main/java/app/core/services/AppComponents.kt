/*
 * Declares eight read-only properties, each typed by an sdkapi interface, through which one object
 * hands out shared services. An implementation must supply every one of them.
 */
package app.core.services

import sdkapi.AppInfoProvider2
import sdkapi.ConfigReader
import sdkapi.ConfigSource
import sdkapi.IdentifierProvider
import sdkapi.Logger2
import sdkapi.ScreenCheckReporter
import sdkapi.StringProvider
import sdkapi.WebNavigator

interface AppComponents {
    val logger: Logger2
    val router: ConfigSource
    val cache: AppInfoProvider2
    val session: StringProvider
    val analytics: ConfigReader
    val storage: WebNavigator
    val httpClient: IdentifierProvider
    val config: ScreenCheckReporter
}
