/*
 * Shows a React Native module inside a transparent, full-screen dialog and passes its props as one
 * string. onCreate builds the root view, then asks the shared "main" React runtime to load its
 * bundle and starts the module once loading finishes. The dialog observes the host's lifecycle, so
 * when the host is destroyed it dismisses itself and tells the listener, and each time the dialog
 * stops it unmounts the React app.
 */
package com.dalveren.foody.driver.widgets

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.facebook.react.ReactRootView
import com.dalveren.android.react.service.IReactService
import com.dalveren.react.sdk.reactmanager.ReactRuntime
import app.logging2.LogManager
import app.services.SpearServiceLoader
import app.util3.ContextUtils

class ReactViewDialog(
    context: Context,
    val moduleName: String,
    private val props: String,
    private val cancelable: Boolean,
    private val listener: DismissListener
) : Dialog(context), LifecycleObserver {

    /**
     * Called only when the host is destroyed while the dialog is showing, not on an ordinary
     * dismiss.
     */
    interface DismissListener {
        fun onDismissed()
    }

    /**
     * Created in onCreate before the bundle load is requested, so the load callback finds it
     * already set.
     */
    private lateinit var customView: ReactRootView

    companion object {
        private const val TAG = "ReactViewDialog"

        private fun launchReactApp(
            reactRuntime: ReactRuntime,
            dialog: ReactViewDialog,
            bundle: Bundle
        ) {
            startReactApp(reactRuntime, dialog, bundle)
        }

        private fun startReactApp(
            reactRuntime: ReactRuntime,
            dialog: ReactViewDialog,
            bundle: Bundle
        ) {
            // Without an instance manager the module is never started, and only a log line records
            // that.
            reactRuntime.instanceManager?.let {
                dialog.customView.startReactApplication(
                    it,
                    dialog.moduleName, bundle
                )
            } ?: run {
                LogManager.logInfo(TAG) { "instanceManager is null" }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog is registered so that the host's destruction reaches onOwnerDestroy; if the
        // context has no lifecycle owner, this step is skipped.
        ContextUtils.findLifecycleOwner(context)?.lifecycle?.addObserver(this)

        setCancelable(cancelable)
        customView = ReactRootView(context)

        val bundle = Bundle()
        // The module receives its props as a single string under this key, not as separate fields.
        bundle.putString("propsString", props)

        LogManager.logWarning(TAG) {
            "create dialog props: ${
                bundle.get("propsString")
            }, current activity: $ownerActivity"
        }

        setContentView(customView)

        // If the service or the runtime is missing, the dialog shows an empty root view.
        SpearServiceLoader.getService(IReactService::class.java)?.getReactRuntime("main")
            ?.also { reactRuntime ->
                reactRuntime.loadBundle {
                    launchReactApp(
                        reactRuntime,
                        this,
                        bundle
                    )
                }
            }

        // Transparent, full-screen window without dimming behind it
        window?.apply {
            setBackgroundDrawable(ColorDrawable(0))
            setLayout(MATCH_PARENT, MATCH_PARENT)
            clearFlags(FLAG_DIM_BEHIND)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onOwnerDestroy() {
        ContextUtils.findActivity(context)?.let {
            // A dialog that is already closed is neither dismissed again nor reported to the
            // listener.
            if (isShowing) {
                dismiss()
                listener.onDismissed()
            }
            // The observer is removed only when an activity is found in the context.
            ContextUtils.findLifecycleOwner(context)?.lifecycle?.removeObserver(this)
        }
    }

    override fun onStop() {
        super.onStop()

        // Unmounts the React app whenever the dialog stops, for example on dismiss.
        customView.unmountReactApplication()
    }
}
