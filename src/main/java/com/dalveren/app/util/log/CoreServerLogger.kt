/*
 * A singleton logger that writes debug, info, warning and error lines through LogManager under the
 * "CoreServer" tag, and serializes TCP requests, responses and notifications to JSON. Every public
 * method does nothing until setEnabled(true) sets debugEnabled. Most public methods swallow their
 * own exceptions, so a logging failure does not reach the caller. Text messages are prefixed with
 * the calling method, class and line, found by scanning the current thread's stack for this
 * object's log method, followed by the thread id and name. Packet logging takes the command, an
 * optional service id and subcommand from long-command payloads, and an error code read by
 * reflection from the packet's message.
 */
package com.dalveren.app.util.log

import android.text.TextUtils
import com.garena.tcpcore.exception.TCPError
import com.google.gson.Gson
import com.dalveren.protocol.action.Command
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale
import app.logging2.LogManager
import app.network.request.RequestPacket
import tcp.CheckListener
import tcp.PageMonitorConfig
import app.transport2.TRQData
import app.transport2.TRSData

object CoreServerLogger {
    /**
     * Exposes the object as a static field so Java callers can use CoreServerLogger.instance.
     */
    @JvmField
    val instance: CoreServerLogger = this

    /**
     * Holds bytes 0 and 1 of a long-command payload, each read as an unsigned value from 0 to 255.
     */
    data class ExtendedInfo(val serviceId: Int, val subCommand: Int)

    private fun isLogMethod(name: String?): Boolean {
        return when(name) {
            "v", "i", "d", "w", "e" -> true
            else -> false
        }
    }

    private fun generateLineInfo(): String {
        val stackTraceElements = Thread.currentThread().stackTrace
        var i = -1
        var index = 0
        for (element in stackTraceElements) {
            // Scanning from the top of the stack, the first match is the innermost v, i, d, w or e
            // frame of this object. Through logVerbose, that frame is d, so the frame after it is
            // logVerbose itself rather than the outside caller.
            if (element.className == CoreServerLogger::class.java.name && isLogMethod(element.methodName)) {
                // the element after the logging method is its caller
                i = index + 1
                break
            } else {
                index++
            }
        }
        if (i == -1) {
            LogManager.logVerbose(TAG) { "CANNOT GENERATE LINE INFO" }
            return ""
        } else {
            val e = stackTraceElements[i]
            val s = e.className
            val startIdx = s.lastIndexOf(".")
            val shortClassName = s.substring(startIdx + 1)
            return e.methodName + "(" + shortClassName + ".java:" + e.lineNumber + "): "
        }

    }

    /**
     * Matches the first frame named "i" in any class, then logs the full class, method and line of
     * the frame after it at info level.
     */
    private fun generateDebugTrace() {
        var i = -1
        var index = 0
        val stackTraceElements = Thread.currentThread().stackTrace
        for (element in stackTraceElements) {
            if (element.methodName.compareTo("i") == 0) {
                i = index + 1
                break
            } else {
                index++
            }
        }
        if (i == -1) {
            LogManager.logInfo(TAG) { "CANNOT GENERATE DEBUG" }
        } else {
            val e = stackTraceElements[i]
            val s = e.className
            val startIdx = s.lastIndexOf(".")
            val shortClassName = s.substring(startIdx + 1)
            val traceContent = String.format(Locale.US, "position at %s.%s(%s.java:%s)", s, e.methodName, shortClassName, "" + stackTraceElements[i].lineNumber)
            LogManager.logInfo(TAG) { traceContent }
        }

    }

    /**
     * Produces, for example, "[thread_id:1 name=main] ".
     */
    private fun getThreadInfo(): String {
        return String.format(Locale.ENGLISH,
                "[thread_id:%d name=%s] ",
                Thread.currentThread().id, Thread.currentThread().name)
    }

    /**
     * An empty format yields "" with no prefix. With no args, the format is used as-is, so a stray
     * '%' is never interpreted. For example, ("%d items", 3) becomes "caller(Foo.java:10):
     * [thread_id:1 name=main] 3 items". A bad pattern is reported through e(Throwable), and the
     * raw format is used instead.
     */
    private fun formatMessage(format: String, vararg args: Any): String {
        var message:String
        if (TextUtils.isEmpty(format)) {
            message = ""
        } else if (args.isNotEmpty()) {
            try {
                message = generateLineInfo() + getThreadInfo() + String.format(Locale.ENGLISH, format, *args)
            } catch (exception: Exception) {
                e(exception)
                message = generateLineInfo() + getThreadInfo() + format
            }

        } else {
            message = generateLineInfo() + getThreadInfo() + format
        }

        return message
    }

    /**
     * Searches the throwable's own stack for a frame named "e" in any class. If one exists, only
     * the frame after it is logged as a position; otherwise the whole printed stack trace is
     * logged.
     */
    fun e(e: Throwable) {
        if (debugEnabled) {
            val stackTraceElements = e.stackTrace
            var i = -1
            var index = 0
            for (element in stackTraceElements) {
                if (element.methodName.compareTo("e") == 0) {
                    i = index + 1
                    break
                } else {
                    index++
                }
            }
            if (i < 0) {
                val sw = StringWriter()
                e.printStackTrace(PrintWriter(sw))
                LogManager.logError(TAG) { sw.toString() }
            } else {
                val className = stackTraceElements[i].className
                val startIdx = className.lastIndexOf(".")
                val shortClassName = className.substring(startIdx + 1)
                val traceContent = String.format(Locale.US, "position at %s.%s(%s.java:%s)", className, stackTraceElements[i].methodName, shortClassName, "" + stackTraceElements[i].lineNumber)
                LogManager.logError(TAG) { traceContent }
            }

        }
    }

    fun d(format: String, vararg args: Any) {
        if (debugEnabled) {
            try {
                val s = formatMessage(format, *args)
                LogManager.logDebug(TAG) { s }
                // Logs one extra "OK" line when the text names this exception. The nested message
                // lacks that name, so the recursion stops after one level.
                if (s.contains("UnknownFormatConversionException")) {
                    d("OK")
                }
            } catch (exception: Exception) {
            }
        }
    }

    fun i(format: String, vararg args: Any) {
        if (debugEnabled) {
            try {
                if (debugTraceEnabled) {
                    generateDebugTrace()
                }
                // Unlike d, w and e, the message is built inside the lambda, so formatting and the
                // stack scan run only when LogManager invokes it.
                LogManager.logInfo(TAG)  { formatMessage(format, *args)}
            } catch (exception: Exception) {
            }
        }
    }

    /**
     * Logs a server-pushed packet as TRSData: the command, service id and subcommand (null for
     * non-long commands), the request id or "", and the message's errcode.
     */
    fun logTCPNotification(clientPacket: RequestPacket?) {
        if (debugEnabled && clientPacket != null) {
            try {
                val command = clientPacket.packet.command
                val info = extractExtendedInfo(clientPacket)
                val errCode = extractErrorCode(clientPacket)
                LogManager.logDebug("CoreServer") { gson.toJson(TRSData(
                        command,
                        info?.serviceId,
                        info?.subCommand,
                        clientPacket.requestId ?: "",
                        errCode)) }
            } catch (th: Throwable) {
            }
        }
    }

    fun logTCPRequest(request: CheckListener) {
        if (debugEnabled) {
            try {
                // A packet that is not a RequestPacket throws ClassCastException here, which the
                // Throwable catch absorbs, so nothing is logged.
                val clientPacket = request.getRequestPacket() as RequestPacket
                val requestId = clientPacket.requestId
                val command = clientPacket.packet.command
                val info = extractExtendedInfo(clientPacket)
                LogManager.logDebug("CoreServer") {
                    gson.toJson(
                            TRQData(
                                    command,
                                    info?.serviceId,
                                    info?.subCommand,
                                    requestId))
                }
            } catch (th: Throwable) {
            }
        }
    }

    fun logTCPResponse(response: PageMonitorConfig?) {
        if (debugEnabled && response != null) {
            try {
                val clientPacket = response.getRequestPacket() as RequestPacket
                val command = clientPacket.packet.command
                val info = extractExtendedInfo(clientPacket)
                // A transport error is reported as code 1 without reading the message. Otherwise
                // the message's errcode is used, with 0 when it is missing.
                val errCode = if (response.getError() == TCPError.NONE) {
                    extractErrorCode(clientPacket)
                } else 1
                LogManager.logDebug("CoreServer") {
                    gson.toJson(TRSData(
                            command,
                            info?.serviceId,
                            info?.subCommand,
                            clientPacket.requestId ?: "",
                            errCode
                            ))
                }
            } catch (th: Throwable) {
            }
        }
    }

    fun e(format: String, vararg args: Any) {
        if (debugEnabled) {
            try {
                val s = formatMessage(format, *args)
                LogManager.logError(TAG) { s }
                if (s.contains("UnknownFormatConversionException")) {
                    e("OK")
                }
            } catch (exception: Exception) {
            }
        }
    }

    fun w(format: String, vararg args: Any) {
        if (debugEnabled) {
            try {
                val s = formatMessage(format, *args)
                LogManager.logWarning(TAG) { s }
                if (s.contains("UnknownFormatConversionException")) {
                    w("OK")
                }
            } catch (exception: Exception) {
            }
        }
    }

    /**
     * Alias for e(Throwable).
     */
    fun logError(t: Throwable) = e(t)

    /**
     * Logs at debug level through d, so the caller prefix names logVerbose.
     */
    fun logVerbose(message: String) = d(message)

    /**
     * Turns every logging method on or off; the flag starts false.
     */
    fun setEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    /**
     * Reads a field named "errcode" declared on the message's runtime class only, not its
     * superclasses. A null message, a missing field or non-integer text all leave 0. For example,
     * an errcode of 5 is converted via "5" to 5.
     */
    private fun extractErrorCode(clientPacket: RequestPacket): Int {
        var errorCode = 0
        try {
            val message = clientPacket.message
            val field = message?.javaClass?.getDeclaredField("errcode")
            field?.isAccessible = true
            field?.get(message)?.toString()?.let { errorCode = it.toInt() }
        } catch (th: Throwable) {
        }
        return errorCode
    }

    private fun extractExtendedInfo(clientPacket: RequestPacket): ExtendedInfo? {
        var extendedInfo:ExtendedInfo? = null

        val command = clientPacket.packet.command
        val data = clientPacket.packet.data
        // Only long commands are decoded. "and 255" turns a signed byte into 0..255, so byte -1
        // becomes 255. Any other command returns null.
        if (command == Command.CMD_LONG_CMD.getValue()) {
            val serviceId = data[0].toInt() and 255
            val subCommand = data[1].toInt() and 255
            extendedInfo = ExtendedInfo(serviceId, subCommand)
        }

        return extendedInfo
    }

    private const val TAG = "CoreServer"

    private var debugEnabled = false

    /**
     * When true, i() first logs its caller's position through generateDebugTrace.
     */
    private var debugTraceEnabled = false

    /**
     * A single Gson instance is reused for all packet logging.
     */
    private val gson = Gson()
}
