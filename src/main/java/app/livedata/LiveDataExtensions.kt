package app.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import prefs.Result2

object LiveDataExtensions {
    private fun <X> setIfSuccess(
        outputLiveData: MediatorLiveData<X>,
        result: Result2<X?>
    ) {
        // Non-success results set nothing, so observers keep the last successful value.
        if (result is Result2.Success) {
            outputLiveData.value = result.data
        }
    }

    private fun <X> setSuccessOrError(
        outputLiveData: MediatorLiveData<X?>,
        whenError: () -> X?,
        result: Result2<X?>
    ) {
        // Any non-success result emits whenError(), which is called again for each such result.
        if (result is Result2.Success) {
            outputLiveData.value = result.data
        } else {
            outputLiveData.value = whenError()
        }

    }

    // Emits only the data of successful results; other results are ignored.
    fun <X> LiveData<out Result2<X?>>.mapSuccess(): LiveData<X?> {
        // The mediator forwards values only while it has an active observer.
        return MediatorLiveData<X?>().also {
            it.addSource(this) { r -> setIfSuccess(it, r) }
        }
    }

    // Emits the data of successful results, or the value of whenError for any other result.
    fun <X> LiveData<out Result2<X?>>.mapSuccessOr(whenError: () -> X?): LiveData<X?> {
        return MediatorLiveData<X?>().also {
            it.addSource(this) { r -> setSuccessOrError(it, whenError, r) }
        }
    }

    // The two maps above in the form called with the source as an argument.
    @JvmName("mapSuccessOf")
    fun <X : Any> mapSuccess(source: LiveData<out Result2<X?>>): LiveData<X> {
        return MediatorLiveData<X>().also {
            it.addSource(source) { r -> if (r is Result2.Success) it.value = r.data }
        }
    }

    @JvmName("mapSuccessOrOf")
    fun <X : Any> mapSuccessOr(source: LiveData<out Result2<X?>>, whenError: () -> X?): LiveData<X> {
        return MediatorLiveData<X>().also {
            it.addSource(source) { r -> it.value = if (r is Result2.Success) r.data else whenError() }
        }
    }
}
