/*
 * Base for view models. Each state stream is a MutableLiveData that only subclasses can write,
 * exposed read-only through its Live counterpart. loading starts as false, and the others hold no
 * value until set.
 */
package base

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import consent.ConsentContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class BaseViewModel : ViewModel() {

    protected val loading = MutableLiveData(false)
    val loadingLive: LiveData<Boolean> = loading

    protected val uiState = MutableLiveData<ConsentContent>()
    val uiStateLive: LiveData<ConsentContent> = uiState

    protected val toastMessage = MutableLiveData<String>()
    val toastMessageLive: LiveData<String> = toastMessage

    protected val networkErrorFlag = MutableLiveData<Boolean>()
    val networkErrorFlagLive: LiveData<Boolean> = networkErrorFlag

    /**
     * Resolves strings through the app-wide context, so no Activity is needed.
     */
    protected fun getString(@StringRes resId: Int): String = AppContextHolder.getContext().getString(resId)

    /**
     * Runs the block on the IO dispatcher and resumes the caller with its result.
     */
    protected suspend fun <T> runInBackground(block: suspend CoroutineScope.() -> T): T =
        withContext(Dispatchers.IO, block)
}
