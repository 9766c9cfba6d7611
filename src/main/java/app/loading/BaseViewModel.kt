package app.loading

import androidx.lifecycle.ViewModel

/**
 * A screen's view model; onCreate runs once the screen has got it (BaseContentActivity's init()).
 */
abstract class BaseViewModel : ViewModel() {
    abstract fun onCreate()
}
