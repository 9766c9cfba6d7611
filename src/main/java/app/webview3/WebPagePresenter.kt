/*
 * Declares a ModuleCreator holding an ActivityHost, adding no members of its own.
 */
package app.webview3

import app.module.ModuleCreator
import app.webview4.ActivityHost

class WebPagePresenter(private val webPageView: ActivityHost) :
    ModuleCreator
