/*
 * Walks an activity's view tree from the decor view and records each visible, sized view that one
 * or more collectors target, with its position summed from its ancestors. Each record carries the
 * collectors that target the view, and those collectors are then told about it. collectViewAreas
 * runs the walk through runLcpAction and either reports the records directly or returns a callback
 * that reports them later.
 */
package com.dalveren.luban.module.lcp.business.sequence

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import app.lcp.sequence.EditTextTracker
import app.lcp.sequence.ViewCollector
import app.lcp.sequence.ViewRenderRecord
import com.dalveren.luban.common.utils.app.AppUtils

internal class ViewTreeTraversal(
    private val collectors: List<ViewCollector>,
    private val accuracyOptimization: Boolean,
) {
    fun collectViewAreas(
        activity: Activity,
        isLastSequence: Boolean,
        result: (List<ViewRenderRecord>, Long) -> Unit,
    ): (() -> Unit)? {
        val allViewRecords = ArrayList<ViewRenderRecord>()
        val decorView = activity.window.decorView
        // An intermediate sequence reports from inside the action, with the time the walk ended; a
        // last sequence reports only through the returned callback.
        run(isLastSequence) {
            val startTime = System.nanoTime()
            traverse(activity, decorView, 0f, 0f, allViewRecords)
            val endTime = System.nanoTime()
            if (!isLastSequence) {
                result(allViewRecords, SystemClock.uptimeMillis())
            }
        }
        return if (isLastSequence) {
            // 采集时间取返回回调时的时间
            val collectTime = SystemClock.uptimeMillis()
            // The callback hands over the same list the walk fills, so it sees whatever records
            // have been added by the time it is called.
            fun() {
                result(allViewRecords, collectTime)
            }
        } else {
            null
        }
    }

    // 异步时交给 runLcpAction 执行，否则直接执行并忽略异常
    private fun run(isLastSequence: Boolean, action: () -> Unit) {
        if (async) {
            runLcpAction(isLastSequence) {
                action()
            }
        } else {
            runCatching(action)
        }
    }

    private val async = true

    private fun traverse(
        activity: Activity,
        view: View,
        offsetScreenX: Float,
        offsetScreenY: Float,
        viewAreas: MutableList<ViewRenderRecord>,
    ) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.visibility != View.VISIBLE) return

        // 精准优化下, 忽略SDK不需要的view
        if (accuracyOptimization && AppUtils.getRuntimeInfo()?.isExcludeViewInLcp(activity, view) == true) {
            return
        }

        val valid = collectors.any { it.isTarget(view) }
        // Groups that no collector targets are not recorded but are descended; a targeted group is
        // recorded and its children are not visited. Each child's offset adds this group's
        // position minus its scroll: a group at x 10 scrolled by 4 gives its children an offset of
        // 6, so a child at x 20 is recorded at 26.
        if (!valid && view is ViewGroup) {
            for (i in 0 until view.childCount) {
                traverse(
                    activity,
                    view.getChildAt(i),
                    offsetScreenX + view.x - view.scrollX,
                    offsetScreenY + view.y - view.scrollY,
                    viewAreas,
                )
            }
            return
        }

        // A non-group view that no collector targets also reaches here, so trackEditText sees
        // every sized leaf before the empty-target return; views with zero width or height get no
        // record.
        if (view.width > 0 && view.height > 0) {
            EditTextTracker.trackEditText(view, activity)
            // Only collectors that target the view are attached. If there are none,
            // no record is made.
            val targets = collectors.filter { it.isTarget(view) }.takeIf { it.isNotEmpty() } ?: return
            val area = ViewRenderRecord(
                offsetScreenX + view.x,
                offsetScreenY + view.y,
                view.width,
                view.height,
                view,
                targets,
            )
            viewAreas.add(area)
            // Collectors are notified only after the record has been added to the list.
            for (collector in targets) {
                collector.onViewInfo(view, area)
            }
        }
    }
}
