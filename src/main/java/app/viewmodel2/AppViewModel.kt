/*
 * Application-scoped view model with no setup, so onInit ignores its bundle.
 */
package app.viewmodel2

import android.app.Application
import android.os.Bundle
import app.viewmodel.BaseViewModel

class AppViewModel(app: Application) : BaseViewModel(app) {

    override fun onInit(bundle: Bundle) {}
}
