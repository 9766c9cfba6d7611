/*
 * Holds the LiveData that screens observe for title, content visibility, loading, events, messages
 * and refresh state. Subclasses supply onInit, and callers run initialize, which calls onInit
 * before it makes the content visible. The setters assign value directly, so they must run on the
 * main thread.
 */
package app.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.log5.SppLog
import uistate.LoadingState
import uistate.ViewEvent
import uistate.ViewMessage

/**
 * Base view model with shared title, content and loading state.
 */
abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {
    val title = MutableLiveData<String>()
    val contentVisible = MutableLiveData<Boolean>()
    val loadingState = MutableLiveData<LoadingState>()
    val events = MutableLiveData<ViewEvent>()
    val messages = MutableLiveData<ViewMessage>()
    val refreshing = MutableLiveData<Boolean>()

    fun hideContent() {
        contentVisible.value = false
    }

    fun showContent() {
        contentVisible.value = true
    }

    fun hideLoading() {
        // Logs the concrete subclass name so that loading toggles can be traced to a screen.
        SppLog.info(TAG, "[hideLoading] from " + javaClass.name)
        loadingState.value = LoadingState(false)
    }

    fun showLoading() {
        SppLog.info(TAG, "[showLoading] from " + javaClass.name)
        loadingState.value = LoadingState(true)
    }

    fun setTitle(title: String) {
        this.title.value = title
    }

    /**
     * Content is shown only after onInit returns; if onInit throws, showContent is never reached.
     */
    fun initialize(args: Bundle) {
        onInit(args)
        showContent()
    }

    /**
     * Override this method to initialize data.
     */
    abstract fun onInit(args: Bundle)

    companion object {
        private const val TAG = "SppBaseViewModel"
    }
}
