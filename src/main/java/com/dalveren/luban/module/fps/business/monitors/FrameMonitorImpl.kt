/*
 * Passes each frame the base monitor receives on to a set of registered sub monitors, and adds
 * verbose logging when monitoring of a page or scenario starts or stops. addSubMonitor and
 * removeSubMonitor change the set, and onFrame walks it. All three take subMonitorLock, so the set
 * cannot change while a frame is being forwarded. Start and stop return the base class's result
 * unchanged.
 */
package com.dalveren.luban.module.fps.business.monitors

import android.app.Activity
import app.frame.monitor.FrameMetricsListener
import app.monitor.AbstractFrameMonitor
import app.albedor.PageTrackingInitializer
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import com.dalveren.android.foody.kit.common.LazyFactory

open class FrameMonitorImpl(collectors: List<FrameMetricsListener>) : AbstractFrameMonitor(collectors, "FPS_FrameMonitor") {

    companion object {
        private const val TAG = "FPS_FrameMonitor"
    }

    /**
     * Guards every read and change of subMonitors except the size check at the top of onFrame.
     */
    val subMonitorLock: Lock by LazyFactory.create { ReentrantLock() }
    /**
     * Membership follows the sub monitor's equals and hashCode, so one instance is held at most
     * once.
     */
    private val subMonitors: HashSet<AbstractFrameMonitor> = hashSetOf()

    override fun onFrame(frameNs: Long, dropCount: Int, startTime: Long, endTime: Long, isScroll: Boolean) {
        super.onFrame(frameNs, dropCount, startTime, endTime, isScroll)
        // When no sub monitor is registered, the lock is not taken at all.
        if (subMonitors.size > 0) {
            subMonitorLock.withLock {
                // A failing sub monitor must not keep the others from getting the frame
                subMonitors.forEach {
                    kotlin.runCatching {
                        it.onFrame(frameNs, dropCount, startTime, endTime, isScroll)
                    }
                }
            }
        }
    }

    /**
     * Logs only when the base class accepts the start. It names the activity's page id when an
     * activity is given, else the scenario, and logs nothing when both are null.
     */
    final override fun startMonitor(activity: Activity?, scenario: String?, isMonitorTouch: Boolean): Boolean {
        return if (super.startMonitor(activity, scenario, isMonitorTouch)) {
            if (activity != null) {
                if (LLog.isEnabled()) {
                    LLog.v(TAG, "[startMonitor] ${PageTrackingInitializer.getPageProvider().getPageIdFor(activity)}")
                }
            } else if (scenario != null) {
                if (LLog.isEnabled()) {
                    LLog.v(TAG, "[startMonitor] $scenario")
                }
            }
            true
        } else {
            false
        }
    }

    final override fun stopMonitor(activity: Activity?, scenario: String?): Boolean {
        return if (super.stopMonitor(activity, scenario)) {
            if (activity != null) {
                if (LLog.isEnabled()) {
                    LLog.v(TAG, "[stopMonitor] ${PageTrackingInitializer.getPageProvider().getPageIdFor(activity)}")
                }
            } else if (scenario != null) {
                if (LLog.isEnabled()) {
                    LLog.v(TAG, "[stopMonitor] $scenario")
                }
            }
            true
        } else {
            false
        }
    }


    /**
     * withLock and runCatching are inline, so the returns inside them leave the whole function.
     * The last line is reached only if the body throws.
     */
    fun addSubMonitor(subMonitor: AbstractFrameMonitor): Boolean {
        subMonitorLock.withLock {
            kotlin.runCatching {
                if (!subMonitors.contains(subMonitor)) {
                    subMonitors.add(subMonitor)
                    return true
                } else {
                    return false
                }
            }
        }
        return false
    }

    fun removeSubMonitor(subMonitor: AbstractFrameMonitor): Boolean {
        subMonitorLock.withLock {
            kotlin.runCatching {
                if (subMonitors.contains(subMonitor)) {
                    subMonitors.remove(subMonitor)
                    return true
                } else {
                    return false
                }
            }
        }
        return false
    }
}
