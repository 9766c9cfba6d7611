/*
 * A base view model with an empty onInit, for screens that need only the shared state.
 */
package app.viewmodel

import android.app.Application
import android.os.Bundle

class SimpleViewModel(application: Application) : BaseViewModel(application) {
    override fun onInit(args: Bundle) {}
}
