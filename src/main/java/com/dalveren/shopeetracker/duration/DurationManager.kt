/*
 * Measures how long a page and the sections shown on it stay visible, using
 * SystemClock.elapsedRealtime, and reports each finished duration as a tracking event. Each public
 * tracking call reads the clock on the caller's thread and then does its work in a task posted to
 * ExecutorsManager.dataService. trackPageStart must come first for a page id, because section,
 * update and end calls are ignored unless their page id matches the stored one. Going to the
 * background folds the running time into each model and caches it through CacheManager. Starting
 * or ending a page logs and removes those cached rows, and firstTimeLaunchApp reports rows left
 * over from an earlier run.
 */
package com.dalveren.shopeetracker.duration

import android.os.SystemClock
import android.util.Log
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.TrackerFactory
import com.dalveren.shopeetracker.duration.model.DurationDatabaseModel
import com.dalveren.shopeetracker.duration.model.DurationModel
import com.dalveren.shopeetracker.duration.model.PageEndModel
import com.dalveren.shopeetracker.duration.model.PageStartModel
import com.dalveren.shopeetracker.duration.model.PageUpdateModel
import com.dalveren.shopeetracker.duration.model.SectionHiddenModel
import com.dalveren.shopeetracker.duration.model.SectionShowModel
import com.dalveren.shopeetracker.eventhandler.CacheManager
import com.dalveren.shopeetracker.interfaces.SafeRunnable
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.model.EventDataSource
import com.dalveren.shopeetracker.utils.Logger

object DurationManager {
    private const val TAG = "TRACK_DURATION"

    /**
     * Id of the current page, set by trackPageStart even when shouldReport is false; later calls
     * must match it, and it is the first part of every section key.
     */
    private var pageId: String? = null

    /**
     * Null when no page has started or the current page has shouldReport false; otherwise the type
     * 0 model whose uid is the page id.
     */
    private var pageModel: DurationModel? = null

    /**
     * Caps the number of distinct sections per page; a new section past this limit is dropped,
     * while an existing one can still resume.
     */
    private const val sectionMaxCount = 50
    private var sectionMap = mutableMapOf<String, DurationModel>()

    fun enterBackground() {
        // Read before posting, so time the task waits in the queue is not counted.
        val currentTime = SystemClock.elapsedRealtime()
        Logger.debug(TAG, "enterBackground: current elapsedRealtime $currentTime")
        ExecutorsManager.dataService.execute(object : SafeRunnable {
            override fun safeRun() {
                pageModel?.let {
                    enterBackground(it, currentTime)
                }

                sectionMap.values.forEach {
                    enterBackground(it, currentTime)
                }
            }
        })
    }

    /**
     * Adds the running interval without setting isPause, so enterForeground can start a new
     * interval. For example, startTime 1000 and background at 4000 give durationTime 3000. The
     * cached copy keeps the value if the process dies, so firstTimeLaunchApp can report it.
     */
    private fun enterBackground(model: DurationModel, currentTime: Long) {
        if (!model.isPause) {
            model.durationTime = model.durationTime + (currentTime - model.startTime)
        }
        CacheManager.addOrUpdate(model)
    }

    fun enterForeground() {
        val currentTime = SystemClock.elapsedRealtime()
        Logger.debug(TAG, "enterForeground: current elapsedRealtime $currentTime")
        ExecutorsManager.dataService.execute(object : SafeRunnable {
            override fun safeRun() {
                pageModel?.let {
                    enterForeground(it, currentTime)
                }

                sectionMap.values.forEach {
                    enterForeground(it, currentTime)
                }
            }
        })
    }

    /**
     * Paused models stay paused. Running ones get a new startTime, so the time spent in the
     * background is never added: from the example above, returning at 9000 and pausing at 10000
     * brings the total to 4000.
     */
    private fun enterForeground(model: DurationModel, currentTime: Long) {
        if (!model.isPause) {
            model.startTime = currentTime
        }
    }

    fun trackPageStart(model: PageStartModel) {
        if (ShopeeTracker.getInstance().isForeground.not()) {
            Logger.error("Don't use this function in background")
            return
        }
        if (model.pageId.isEmpty()) {
            Logger.error("Page Id should not be empty")
            return
        }

        val currentTime = SystemClock.elapsedRealtime()
        ExecutorsManager.dataService.execute(object : SafeRunnable {
            override fun safeRun() {
                // A repeated start for the same page is ignored, so the running page keeps its
                // time.
                if (model.pageId == pageId) {
                    Logger.error("Page ID is same as previous page id")
                    return
                }

                Logger.debug(TAG, "trackPageStart: current elapsedRealtime = $currentTime, model = $model")
                // Ends and reports the previous page and its sections at this timestamp before
                // switching pages.
                endAll(currentTime)
                pageId = model.pageId
                // pageId is already set at this point, so this page's sections are still tracked
                // while pageModel stays null.
                if (!model.shouldReport) {
                    return
                }

                pageModel = DurationModel(
                    false, 0, model.pageId,
                    DurationDatabaseModel(
                        model.positionId,
                        model.trackerId,
                        model.targetType,
                        model.targetTypeExt,
                        model.targetProperty,
                        model.targetPropertyExt
                    ),
                    currentTime
                )

            }
        })
    }

    fun trackSectionShow(model: SectionShowModel) {
        if (ShopeeTracker.getInstance().isForeground.not()) {
            Logger.error("Don't use this function in background")
            return
        }
        if (model.pageId.isEmpty()) {
            Logger.error("Page Id should not be empty")
            return
        }

        val currentTime = SystemClock.elapsedRealtime()

        ExecutorsManager.dataService.execute(object : SafeRunnable {
            override fun safeRun() {
                if (model.pageId != pageId) {
                    Logger.error("Page Id should be as same as current page id")
                    return
                }
                Logger.debug(TAG, "trackSectionShow: current elapsedRealtime $currentTime, model = $model")
                val key = generateSectionUid(model)
                val sectionModel = sectionMap[key]
                // A known section only resumes, and resume does nothing if it is already running,
                // so showing it again keeps its accumulated time.
                if (sectionModel != null) {
                    resume(sectionModel, currentTime)
                } else {
                    // The limit is checked only for keys not yet in the map.
                    if (sectionMap.size >= sectionMaxCount) {
                        Logger.error("Section count max less than $sectionMaxCount")
                        return
                    }
                    sectionMap[key] = DurationModel(
                        false, 1, key,
                        DurationDatabaseModel(
                            model.positionId,
                            model.trackerId,
                            model.targetType,
                            model.targetTypeExt,
                            model.targetProperty,
                            model.targetPropertyExt
                        ),
                        currentTime
                    )
                }
            }
        })

    }

    fun trackSectionHidden(model: SectionHiddenModel) {
        if (model.pageId.isEmpty()) {
            Logger.error("Page Id should not be empty")
            return
        }
        val currentTime = SystemClock.elapsedRealtime()
        val isForeground = ShopeeTracker.getInstance().isForeground
        ExecutorsManager.dataService.execute(object : SafeRunnable {
            override fun safeRun() {
                if (model.pageId != pageId) {
                    Log.e("Duration", "Only update same page id from page start")
                    return
                }
                Logger.debug(TAG, "trackSectionHidden: current elapsedRealtime $currentTime, model = $model")
                val key = generateSectionUid(model)
                val sectionModel = sectionMap[key]
                if (sectionModel != null) {
                    // In the background, enterBackground has already added the open interval, so
                    // pause would count the time up to its own timestamp a second time; only the
                    // flag is set.
                    if (isForeground) {
                        pause(sectionModel, currentTime)
                    } else {
                        sectionModel.isPause = true
                    }
                } else {
                    Log.e("Duration", "Can not find this section!")
                }
            }
        })
    }

    fun trackPageUpdate(model: PageUpdateModel) {
        if (model.pageId.isEmpty()) {
            Logger.error("Page Id should not be empty")
            return
        }
        ExecutorsManager.dataService.execute(object : SafeRunnable {
            override fun safeRun() {
                if (model.pageId != pageId) {
                    Logger.error("Only update same page id from page start")
                    return
                }

                // pageModel is null when the page started with shouldReport false, so there is
                // nothing to update.
                if (pageModel == null) {
                    Logger.error("Can not update data which should report is false")
                    return
                }
                Logger.debug(TAG, "trackPageUpdate:  model = $model")
                // Replaces the stored properties; the event logged when the page ends uses these
                // values.
                pageModel?.databaseModel?.targetProperty = model.targetProperty
                pageModel?.databaseModel?.targetPropertyExt = model.targetPropertyExt
            }
        })
    }

    fun trackPageEnd(model: PageEndModel) {
        if (model.pageId.isEmpty()) {
            Logger.error("Page Id should not be empty")
            return
        }

        val currentTime = SystemClock.elapsedRealtime()
        // Captured so endAll knows whether the open interval still has to be added.
        val isForeground = ShopeeTracker.getInstance().isForeground
        ExecutorsManager.dataService.execute(object : SafeRunnable {
            override fun safeRun() {
                if (model.pageId != pageId) {
                    Logger.error("Can only end same page id from page start")
                    return
                }
                Logger.debug(TAG, "trackPageEnd: current elapsedRealtime = $currentTime, model = $model")
                endAll(currentTime, isForeground)
            }
        })

    }

    /**
     * The default isForeground of true fits trackPageStart, which only runs in the foreground.
     * Each model is logged, the state is reset, and the uids of the logged models are deleted from
     * the cache so firstTimeLaunchApp cannot report them again.
     */
    private fun endAll(currentTime: Long, isForeground: Boolean = true) {
        val needRemoveSet = mutableSetOf<String>()

        pageModel?.let {
            needRemoveSet.add(it.uid)
            log(it, currentTime, isForeground)
        }

        sectionMap.values.forEach {
            needRemoveSet.add(it.uid)
            log(it, currentTime, isForeground)
        }

        // This also resets pageId; trackPageStart assigns the new id right after this call.
        clear()

        CacheManager.removeDurationByUIds(needRemoveSet)
    }

    private fun log(model: DurationModel, currentTime: Long, isForeground: Boolean) {
        // Only in the foreground is the open interval closed here. For example, start 1000 and end
        // 2500 add 1500. In the background, enterBackground already added it.
        if (!model.isPause && isForeground) {
            pause(model, currentTime)
        }

        log(model, false)
    }

    /**
     * Asks CacheManager for the stored durations using currentTime and handles the callback in a
     * new task on dataService. Each model is logged with is_relaunch true, and only then are the
     * rows deleted.
     */
    fun firstTimeLaunchApp(currentTime: Long) {
        ExecutorsManager.dataService.execute(object : SafeRunnable {
            override fun safeRun() {
                CacheManager.queryAllDuration(currentTime) { models ->
                    ExecutorsManager.dataService.execute {
                        val needRemoveSet = mutableSetOf<String>()
                        models.forEach {
                            needRemoveSet.add(it.uid)
                            log(it, true)
                        }

                        CacheManager.removeDurationByUIds(needRemoveSet)
                    }

                }
            }
        })
    }

    private fun log(model: DurationModel, isRelaunch: Boolean = false) {
        // type 0 is a page, anything else a section
        val op = if (model.type == 0) {
            "stay_view"
        } else {
            "stay_impression"
        }
        model.databaseModel.run {
            // toMutableMap makes a copy, so adding duration does not change the stored properties;
            // null properties start as an empty map.
            val properties = targetProperty?.toMutableMap() ?: mutableMapOf()
            // Milliseconds of elapsedRealtime, summed over all running intervals.
            properties["duration"] = model.durationTime
            if (isRelaunch) {
                properties["is_relaunch"] = true
            }
            TrackerFactory.getUbtTracker().trackEvent2(EventDataSource().apply {
                operation = op
                position_id = this@run.positionId
                tracker_id = this@run.trackerId
                target_type = this@run.targetType
                target_type_ext = this@run.targetTypeExt
                target_property = properties
                target_property_ext = this@run.targetPropertyExt
            }.also {
                Logger.debug(TAG, "Duration Log: dataSource = $it")
            })
        }
    }

    /**
     * Calling it on a model that is already paused changes nothing, so an interval is never added
     * twice.
     */
    private fun pause(model: DurationModel, currentTime: Long) {
        if (model.isPause) {
            return
        }
        model.isPause = true
        model.durationTime = model.durationTime + (currentTime - model.startTime)
    }

    /**
     * Only the start of a new interval is set; durationTime keeps what was already added.
     */
    private fun resume(model: DurationModel, currentTime: Long) {
        if (!model.isPause) {
            return
        }

        model.isPause = false
        model.startTime = currentTime
    }

    /**
     * Runs directly on the calling thread, not through dataService, and does not touch cached
     * rows.
     */
    fun clear() {
        sectionMap.clear()
        pageId = null
        pageModel = null
    }

    /**
     * The key starts with the current pageId, so the same section on another page gets a separate
     * entry; null targetType or targetTypeExt become empty text.
     */
    private fun generateSectionUid(model: SectionShowModel): String {
        return listOf(
            "pageID: ${pageId ?: ""}",
            "trackerId: ${model.trackerId}",
            "positionId: ${model.positionId}",
            "targetType: ${model.targetType ?: ""}",
            "targetTypeExt: ${model.targetTypeExt ?: ""}"
        ).joinToString("-")
    }

    /**
     * Must build exactly the same text as the SectionShowModel version, or a hide will never find
     * the section it should pause.
     */
    private fun generateSectionUid(model: SectionHiddenModel): String {
        return listOf(
            "pageID: ${pageId ?: ""}",
            "trackerId: ${model.trackerId}",
            "positionId: ${model.positionId}",
            "targetType: ${model.targetType ?: ""}",
            "targetTypeExt: ${model.targetTypeExt ?: ""}"
        ).joinToString("-")
    }
}
