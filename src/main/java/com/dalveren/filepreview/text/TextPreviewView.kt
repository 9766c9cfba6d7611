/*
 * Shows a text file as a scrolling list of lines, with a progress bar until the lines arrive. The
 * constructor inflates the layout, sets up the list and starts a background thread that reads the
 * file. That thread posts the result to the main thread, which sets the adapter either at once or
 * after the view is next attached to a window. The `active` flag is cleared by a lifecycle
 * observer, and every posted step checks it, so lines are never shown after the lifecycle is
 * destroyed.
 */
package com.dalveren.filepreview.text

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import java.io.File
import databinding.TextPreviewBinding
import app.textlist.TextLineAdapter

/**
 * The view has only a custom constructor, not the standard ones that take a Context and attribute
 * set, so it can only be created in code.
 */
@SuppressLint("ViewConstructor")
class TextPreviewView(context: Context, lifecycle: Lifecycle, file: File) :
    FrameLayout(context) {

    // Cleared when the lifecycle is destroyed so loaded lines are no longer shown
    private var active = true

    init {
        // Passing `this` as the parent puts the inflated layout directly inside this FrameLayout.
        val binding = TextPreviewBinding.inflate(LayoutInflater.from(context), this)
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                active = false
            }
        })
        with(binding.textList) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
        // Hidden again when the lines are shown or when reading fails.
        binding.progressBar.visibility = View.VISIBLE
        // The thread is never cancelled, so it holds the view and binding until the read finishes.
        Thread(LoadTask(this, file, binding)).start()
    }

    /**
     * Runs the whole file read off the main thread, and only touches views from main-thread
     * callbacks.
     */
    private class LoadTask(
        private val view: TextPreviewView,
        private val file: File,
        private val binding: TextPreviewBinding
    ) : Runnable {

        override fun run() {
            try {
                // The whole file is read into memory at once, decoded as UTF-8.
                val lines = file.readLines()
                Handler(Looper.getMainLooper()).post {
                    if (view.active) {
                        // Setting the adapter is put off until the view is attached to a window.
                        if (ViewCompat.isAttachedToWindow(view)) {
                            binding.progressBar.visibility = View.GONE
                            binding.textList.adapter = TextLineAdapter(lines)
                        } else {
                            view.addOnAttachStateChangeListener(object :
                                View.OnAttachStateChangeListener {
                                override fun onViewAttachedToWindow(v: View) {
                                    // The listener removes itself, so the adapter is set only
                                    // once.
                                    view.removeOnAttachStateChangeListener(this)
                                    // `active` is checked again because the lifecycle may be
                                    // destroyed between the attach and this posted step.
                                    view.post {
                                        if (view.active) {
                                            binding.progressBar.visibility = View.GONE
                                            binding.textList.adapter = TextLineAdapter(lines)
                                        }
                                    }
                                }

                                // Detaching does nothing, and the listener stays registered until
                                // the next attach.
                                override fun onViewDetachedFromWindow(v: View) {}
                            })
                        }
                    }
                }
            } catch (e: Exception) {
                // A file that can't be read shows no lines, and the progress bar stops.
                Handler(Looper.getMainLooper()).post { binding.progressBar.visibility = View.GONE }
            }
        }
    }
}
