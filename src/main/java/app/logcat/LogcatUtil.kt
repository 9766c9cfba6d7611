/*
 * Dumps the tail of this process's logcat into a Writer. writeLogcat writes a header, then calls
 * writeBuffer for the main, system, events and crash buffers in that order, each at Debug priority
 * and above, and ends with a blank line. writeBuffer runs the logcat binary as a child process and
 * copies its output line by line into the same Writer. It logs any failure instead of throwing, so
 * a buffer that cannot be read leaves only its header line and the other buffers are still
 * written.
 */
package app.logcat

import android.os.Build
import android.os.Process.myPid
import android.text.TextUtils
import com.dalveren.luban.base.logger.LLog
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.Writer

class LogcatUtil {
    companion object Collector {

        fun writeLogcat(writer: Writer) {
            val pid = myPid()
            writer.append("logcat:\n")
            writeBuffer(pid, writer, "main", 'D')
            writeBuffer(pid, writer, "system", 'D')
            writeBuffer(pid, writer, "events", 'D')
            writeBuffer(pid, writer, "crash", 'D')
            writer.append("\n")
        }

        fun writeBuffer(pid: Int, writer: Writer, bufferName: String, priority: Char) {
            // --pid is passed only on Android N (API 24) and later; older systems return the whole
            // buffer, and the lines are filtered below instead.
            val argsWithPid = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            val me = pid.toString()
            // Spaces on both sides stop pid 12 from matching inside 123 when searching the
            // threadtime lines.
            val pidStr = " $me "
            // -d dumps and exits instead of following, -t 500 keeps the last 500 lines, and *:D
            // keeps every tag at Debug or higher; e.g. main with pid 4321 on API 24+ gives
            // /system/bin/logcat -b main -d -v threadtime -t 500 --pid 4321 *:D.
            val command = mutableListOf<String>().apply {
                add("/system/bin/logcat")
                add("-b")
                add(bufferName)
                add("-d")
                add("-v")
                add("threadtime")
                add("-t")
                add("500")
                if (argsWithPid) {
                    add("--pid")
                    add(me)
                }
                add("*:$priority")
            }.toTypedArray()

            writer.append("--------- tail end of log ").append(bufferName)
            // The section header repeats the exact command, so the output shows how each buffer
            // was gathered.
            writer.append(" (").append(TextUtils.join(" ", command)).append(")\n")
            var bufferedReader: BufferedReader? = null
            try {
                val process = ProcessBuilder().command(*command).start()
                bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
                var cur: String? = null
                var line: String? = null
                var lineTotal = 0  // 记录输出的log总行数
                // 若Android N以前系统不支持-pid 则遍历所有日志 过滤出当前进程日志
                while (bufferedReader.readLine().let { line = it;line != null }) {
                    cur = line
                    // With --pid every line already belongs to this process; otherwise only lines
                    // containing the padded pid are kept.
                    if (argsWithPid || cur!!.contains(pidStr)) {
                        // 如果超出要取的指定的日志行数 就跳出循环 只取指定行数log的上传
                        if (cur?.apply { lineTotal ++ } != null) {
                            writer.append(cur).append("\n")
                        }
                        // The count is raised before this check, so the notice follows the line
                        // that pushes the total past 500.
                        if (lineTotal > 500) {
                            writer.append("[Notice: Logcat truncate to 500 lines to limit upload size.]\n")
                            break
                        }
                    }
                }
            } catch (throwable: Throwable) {
                // Any Throwable, including a failure to start the process, is logged and swallowed
                // so the caller can go on to the next buffer.
                LLog.error("LogcatUtil", throwable, "getLogcatByBufferName failed->")
            } finally {
                // The reader is closed even after a failure; an error while closing is only
                // logged.
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close()
                    }
                } catch (e: IOException) {
                    LLog.error("LogcatUtil", e, "getLogcatByBufferName failed->")
                }
            }
        }
    }
}
