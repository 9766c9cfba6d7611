/*
 * A no-op progress item: it returns no view and ignores show, dismiss, progress updates and
 * activity binding, so no loading indicator appears.
 */
package com.dalveren.android.hybrid.ui.progressview

import android.view.View
import com.dalveren.android.hybrid.HybridActivity
import app.progress.ProgressItem

class EmptyHybridProgressView : ProgressItem {

    companion object {
    }

    override fun dismiss() {

    }

    override fun show() {

    }

    override fun getView(): View? {
        return null
    }

    override fun setProgress(progress: Float) {

    }

    override fun bindActivity(activity: HybridActivity) {

    }
}
