/*
 * Builds a snapshot of active monitoring tasks and their sampling state when a launch report is
 * made. Builder.buildInfo sets the report source and fills runningTask from TaskManager's
 * all-tasks and running-tasks maps. For each known key it casts the task to its type and stores an
 * attribute value under a display name. Crash tasks give their calculatePriority result, while
 * monitored tasks give their sampled flag turned into an attribute value. getBuilder returns the
 * Builder from a LazyFactory.
 */
package com.dalveren.luban.module.launch.data

import com.dalveren.luban.common.utils.attribute.AttributeValueType
import com.dalveren.luban.module.manager.TaskManager
import app.task2.MonitoredTask as MonitorTask
import app.task2.TaskBase as CrashTask
import com.dalveren.android.foody.kit.common.LazyFactory

internal data class LaunchInfo(val eventType: Int = 1009) {

    /**
     * Stays -1 unless buildInfo sets the caller's source.
     */
    var reportSource = -1
    /**
     * Maps display names to AttributeValueType values. It is empty when no known task is present
     * or building fails.
     */
    var runningTask: Map<String, Int> = emptyMap()

    companion object {

        private const val TAG = "LAUNCH_LaunchInfo"

        fun getBuilder(): Builder = builderDelegate.value

        private val builderDelegate = LazyFactory { Builder() }
    }

    class Builder {
        fun buildInfo(reportSource: Int) = LaunchInfo().apply {
            this.reportSource = reportSource
            runningTask = buildRunningTasks()
        }

        /**
         * Any Throwable discards the partial map and returns an empty one. One example is a
         * ClassCastException when a known key holds a task of another type.
         */
        fun buildRunningTasks(): Map<String, Int> = try {
            val runningTasks = mutableMapOf<String, Int>()
            val currentTasks = TaskManager.allTasks
            val currentRunningTasks = TaskManager.runningTasks

            // NON_FATAL is read in both loops under different names, so one task can add both a
            // CriticalNonfatal and a Nonfatal entry.
            currentTasks.forEach {
                when (it.key) {
                    "JAVA_CRASH" -> {
                        val task = it.value as CrashTask
                        runningTasks.putIntAttribute("JavaCrash", task.calculatePriority())
                    }
                    "NATIVE_CRASH" -> {
                        val task = it.value as CrashTask
                        runningTasks.putIntAttribute("NativeCrash", task.calculatePriority())
                    }
                    "NON_FATAL" -> {
                        val task = it.value as CrashTask
                        runningTasks.putIntAttribute("CriticalNonfatal", task.calculatePriority())
                    }
                }
            }
            // The display names here differ from those in the first loop, so the entries never
            // overwrite each other.
            currentRunningTasks.forEach {
                when (it.key) {
                    "BLOCK" -> {
                        val task = it.value as MonitorTask
                        runningTasks.putBoolAttribute("Lag", task.property.isSampled)
                    }
                    "ANR" -> {
                        val task = it.value as MonitorTask
                        runningTasks.putBoolAttribute("ANR", task.property.isSampled)
                    }
                    "NON_FATAL" -> {
                        val task = it.value as MonitorTask
                        runningTasks.putBoolAttribute("Nonfatal", task.property.isSampled)
                    }
                    "RN_CRASH2" -> {
                        val task = it.value as MonitorTask
                        runningTasks.putBoolAttribute("ZallaTec", task.property.isSampled)
                    }
                    "DRE_ERROR" -> {
                        val task = it.value as MonitorTask
                        runningTasks.putBoolAttribute("CyviVex", task.property.isSampled)
                    }
                }
            }
            runningTasks
        } catch (t: Throwable) {
            t.printStackTrace()
            emptyMap()
        }

        fun MutableMap<String, Int>.putBoolAttribute(name: String, attributeSampled: Boolean) {
            runCatching {
                if (attributeSampled) {
                    this[name] = AttributeValueType.ISATTRIBUTE.value
                } else {
                    this[name] = AttributeValueType.NOTATTRIBUTE.value
                }
            }
        }

        fun MutableMap<String, Int>.putIntAttribute(name: String, moduleSampled: Int) {
            runCatching {
                // Any priority other than the two attribute values is ignored, leaving the name
                // absent from the map.
                if (moduleSampled == AttributeValueType.ISATTRIBUTE.value) {
                    this[name] = AttributeValueType.ISATTRIBUTE.value
                } else if (moduleSampled == AttributeValueType.NOTATTRIBUTE.value) {
                    this[name] = AttributeValueType.NOTATTRIBUTE.value
                }
            }
        }
    }
}
