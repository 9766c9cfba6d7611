/*
 * Makes a MutableLiveData whose observers can't crash dispatch, because observe wraps each
 * observer so that exceptions from onChanged are logged, not thrown. findExistObserver looks up a
 * wrapper in LiveData's observer map from the caller's raw observer, so observe and removeObserver
 * both work with unwrapped observers. postValue always ends in setValue on the main thread.
 */
package com.dalveren.sz.library.livechat.view.base

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.mainthread.MainHandler
import app.utils.ReflectUtils

open class SafeLiveData<T> : MutableLiveData<T>() {
    private val mainHandler = Handler(Looper.getMainLooper())
    // LiveData keeps its registered observers in a private field, read here via reflection
    private val observers: SafeIterableMap<*, *> = ReflectUtils.getFieldValue(this, "mObservers") as SafeIterableMap<*, *>
    /**
     * Forwards each value to the held observer and catches only Exception subclasses, so Errors
     * still propagate.
     */
    private open class ObserverCatchCrashWrapper<T>(private var observer: Observer<in T>?) : Observer<T> {

        override fun onChanged(t: T) {
            try {
                observer?.onChanged(t)
            } catch (e :Exception) {
                Log.e("SafeLiveData", "catch error", e)
            }
        }

        fun getObserver() = observer
    }

    /**
     * Returns the wrapper whose inner observer equals the given one. Entries that are not
     * wrappers, such as ones added through observeForever, are skipped.
     */
    private fun findExistObserver(observer: Observer<in T>): ObserverCatchCrashWrapper<in T>? {
        val wrappedObserver =
            observers.asSequence().filter { it.key is ObserverCatchCrashWrapper<*> }
                .find { (it.key as ObserverCatchCrashWrapper<*>).getObserver() == observer }
        return wrappedObserver?.key as? ObserverCatchCrashWrapper<in T>
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // This runs before the try block, so a call off the main thread throws
        // IllegalArgumentException to the caller instead of being logged.
        assertMainThread()
        try {
            val lifecycle = owner.lifecycle
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                return
            }

            // Registering the same observer again, even with another owner, returns here and keeps
            // the first registration.
            if (findExistObserver(observer) != null) {
                Log.d("NoStickySafeLiveData", "observe success")
                return
            } else {
                super.observe(owner, wrapObserver(observer))
            }
        } catch (e :Exception) {
            Log.e("SafeLiveData", "SafeLiveData observe error ", e)
        }

    }

    override fun removeObserver(observer: Observer<in T>) {
        // Removes the wrapper when one exists; otherwise the raw observer is passed on, which
        // covers observers registered without a wrapper.
        val existObserver = findExistObserver(observer)
        if (existObserver != null) {
            super.removeObserver(existObserver)
        } else {
            super.removeObserver(observer)
        }
    }


    override fun postValue(value: T?) {
        // On the main thread the value is applied at once. From other threads each call posts its
        // own setValue, so values are delivered in the order they were posted.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            setValue(value)
        } else {
            mainHandler.post {
                setValue(value)
            }
        }
    }

    private fun assertMainThread() {
        if (!MainHandler.isMainThread()) {
            throw IllegalArgumentException("observe not in mainThread")
        }
    }

    private fun wrapObserver(observer: Observer<in T>) = ObserverCatchCrashWrapper(observer)
}
