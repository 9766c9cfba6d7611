/*
 * Lists the names of this process's threads from /proc and checks whether the caller is on the
 * main thread.
 */
package app.threads

import android.os.Looper
import com.dalveren.luban.base.logger.LLog
import java.io.File

class ThreadDump {

  companion object {
    /**
     * Reads each task's `comm` file, putting a failure text in place of unreadable ones. It strips
     * one trailing newline, sorts the names, and joins them with commas. For example, "b\n" and
     * "a\n" give "a,b". A null listing gives an empty string.
     */
    fun dumpThreadNames(): String {
      val start = System.currentTimeMillis()
      val children = runCatching {
        // the tasks file list of this app process
        File("/proc/self/task").listFiles()
      }.getOrElse {
        LLog.warn("ThreadUtils", "/proc/self/task child files is empty")
        emptyArray<File>()
      }
      val result = children?.map { file ->
        runCatching {
          file.resolve("comm").readText()
        }.getOrElse { "failed to read $file/comm" }
      }?.map {
        // the comm content ends with a line break, strip it
        if (it.endsWith("\n")) {
          it.substring(0, it.length - 1)
        } else {
          it
        }
      }?.sorted()?.joinToString(",") ?: ""
      val cost = System.currentTimeMillis() - start
      LLog.info("ThreadUtils", "dump threads name cost: $cost")
      return result
    }

    /**
     * Compares thread ids with the main Looper's thread.
     */
    fun isOnMainThread() = Thread.currentThread().id == Looper.getMainLooper().thread.id
  }
}
