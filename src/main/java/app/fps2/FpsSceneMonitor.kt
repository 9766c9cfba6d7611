/*
 * Tracks named scenes, each with its own ChildFpsMonitor attached to parentMonitor, in a
 * concurrent map. Starting and stopping are deferred through RefreshRateMonitor.post. For stops,
 * the current page id is read on the calling thread before posting, so the report carries the page
 * that was current when the end call was made.
 */
package app.fps2

import app.monitor.RefreshRateMonitor
import app.albedor.PageTrackingInitializer
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.ConcurrentHashMap

object FpsSceneMonitor {
    private const val TAG = "FPS_SceneMonitor"

    /**
     * Read each time a scene starts. If null, that scene's wrapper has no parent tracker to attach
     * to.
     */
    var parentMonitor: FpsMonitor? = null

    private val scenes = ConcurrentHashMap<String, ChildFpsMonitor>()

    /**
     * Unknown scenes are ignored. A known scene is removed, stopped with pageTag as its fromPage,
     * and then reset.
     */
    private fun stopSceneNow(scene: String, pageTag: String) {
        if (scenes.containsKey(scene)) {
            val monitor = scenes.remove(scene)
            monitor?.run {
                stopMonitor(null, null, scene, pageTag)
                reset()
            }
        }
    }

    private fun startSceneNow(scene: String, enabled: Boolean, sampleRate: Int) {
        // Strictly greater than 10 lets 11 scenes run. With 10 active an 11th starts; with 11
        // active a 12th is refused and logged.
        if (scenes.size > 10) {
            if (LLog.isEnabled()) {
                LLog.log(
                    TAG, "Do not enable scene $scene, " +
                            "because the number of scenes monitored at the same time exceeds 10"
                )
            }
            return
        }
        if (!scenes.containsKey(scene)) {
            val monitor = ChildFpsMonitor(enabled, sampleRate, parentMonitor)
            monitor.startMonitor(null, scene)
            // Stored even if startMonitor returned false, so a repeat start of the same scene is
            // reported as already on.
            scenes[scene] = monitor
        } else {
            if (LLog.isEnabled()) {
                LLog.log(TAG, "Scene $scene is on already")
            }
        }
    }

    fun startScene(scene: String, enabled: Boolean, sampleRate: Int) {
        RefreshRateMonitor.post {
            startSceneNow(scene, enabled, sampleRate)
        }
    }

    fun endScene(scene: String) {
        val lastPageTag = PageTrackingInitializer.getPageProvider().getPageId()
        RefreshRateMonitor.post {
            stopSceneNow(scene, lastPageTag)
        }
    }

    /**
     * The size check runs on the calling thread; with no scenes, nothing is posted.
     */
    fun endAllScenes() {
        if (scenes.size > 0) {
            val lastPageTag = PageTrackingInitializer.getPageProvider().getPageId()
            RefreshRateMonitor.post {
                stopAll(lastPageTag)
            }
        }
    }


    /**
     * Stops and resets every scene with the same fromPage, then empties the map.
     */
    private fun stopAll(fromPageTag: String) {
        scenes.forEach {
            val scenario = it.key
            val monitor = it.value
            monitor.stopMonitor(null, null, scenario, fromPageTag)
            monitor.reset()
        }
        scenes.clear()
    }
}
