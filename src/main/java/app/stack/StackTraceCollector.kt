/*
 * Turns a map of thread stack traces, by default all live threads, into portal thread records
 * sorted by thread ID. The current thread is flagged as the reporting thread. For an unhandled
 * exception, the exception's trace replaces the current thread's stack. toPortalStacktrace first
 * caps each trace at 192 frames with trimFrames. It then maps every frame to a portal element.
 */
package app.stack

import com.dalveren.luban.common.constant.ThreadType
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.utils.app.AppUtils

object StackTraceCollector {
    /**
     * 获取所有线程堆栈
     */
    fun collectStackTraces(
        exc: Throwable?,
        isUnhandled: Boolean,
        currentThread: Thread = Thread.currentThread(),
        stackTraces: MutableMap<Thread, Array<StackTraceElement>> = Thread.getAllStackTraces()
    ): MutableList<PortalInfo.Thread> {
        // 确保当前线程的堆栈被收集，防止未报告其自身的堆栈
        if (!stackTraces.containsKey(currentThread)) {
            // The passed map is modified in place, so a caller-supplied map also gains the current
            // thread's entry.
            stackTraces[currentThread] = currentThread.stackTrace
        }

        // 未捕获异常时用异常的堆栈替换当前线程的堆栈
        exc?.let {
            if (isUnhandled) {
                // A handled exception leaves the live stack alone; only an unhandled one swaps in
                // the throwable's frames, so the report shows where it was thrown.
                stackTraces[currentThread] = exc.stackTrace
            }
        }

        // 获取当前线程的 ID
        val crashedThreadId: Long = currentThread.id

        // 按线程 ID 对堆栈进行排序
        val sortedKeys = stackTraces.keys.sortedWith(ThreadIdComparator())

        return sortedKeys.mapNotNull { key ->
            stackTraces[key]?.let { value ->
                val trace = toPortalStacktrace(value)
                PortalInfo.Thread().apply {
                    // Matching is by thread ID, not object identity, so any key whose ID equals
                    // currentThread's ID is flagged.
                    errorReportingThread = key.id == crashedThreadId
                    id = key.id
                    name = key.name
                    type = ThreadType.ANDROID.desc
                    stacktrace = trace
                }
            }
        }.toMutableList()
    }

    /**
     * 将堆栈跟踪数组转换为 `PortalInfo.StacktraceElement` 对象的列表
     * @param trace 要转换的 StackTraceElement 数组
     */
    fun toPortalStacktrace(trace: Array<StackTraceElement>): MutableList<PortalInfo.StacktraceElement> {
        val stackTraceElements = trimFrames(trace)


        val result = mutableListOf<PortalInfo.StacktraceElement>()
        for (stackTrace in stackTraceElements) {
            val portalStacktraceElement = PortalInfo.StacktraceElement()
            var className = stackTrace.className
            // A blank class name yields just the method name with no leading dot; class a.B with
            // method run gives a.B.run.
            portalStacktraceElement.method = if (className.isNotEmpty()) {
                "$className.${stackTrace.methodName}"
            } else {
                stackTrace.methodName
            }
            portalStacktraceElement.type = "java"
            // Frames without source information have a null fileName and are reported as Unknown.
            val fileName = stackTrace.fileName ?: "Unknown"
            portalStacktraceElement.file = fileName
            portalStacktraceElement.lineNumber = stackTrace.lineNumber
            // In-project status is decided from the class name against the single listed package
            // com.dalveren.
            portalStacktraceElement.inProject = AppUtils.isProjectClass(className, listOf("com.dalveren"))
            result.add(portalStacktraceElement)
        }

        return result
    }

    // 堆栈帧达到 192 个时只保留前 192 个
    fun trimFrames(frames: Array<StackTraceElement>): Array<StackTraceElement> {
        // With 300 frames, indices 0 to 191 are kept; exactly 192 frames also goes through
        // sliceArray but yields the same 192.
        return if (frames.size >= 192) frames.sliceArray(0 until 192) else frames
    }

    // 自定义比较器，根据线程 ID 进行排序
    private class ThreadIdComparator : Comparator<Thread> {
        override fun compare(
            o1: Thread,
            o2: Thread,
        ): Int {
            return o1.id.compareTo(o2.id)
        }
    }
}
