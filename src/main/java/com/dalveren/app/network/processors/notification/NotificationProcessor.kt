/*
 * Decodes notification packets and passes each one to an optional listener on the IO dispatcher.
 * onProcess parses the first len bytes and, when the result is non-null, passes it to
 * processLowPriority. processLowPriority launches a coroutine that logs the task name and code and
 * then calls the listener. parse supports the MessageParser path by returning a label together
 * with the decoded notification.
 */
package com.dalveren.app.network.processors.notification

import android.util.Pair
import com.dalveren.app.network.CoreServer
import com.dalveren.app.util.log.CoreServerLogger
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.Notification
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import proto.wire.MessageParser
import app.tcp.BaseTcpProcessor
import app.threading.HandlerDispatchers

class NotificationProcessor : BaseTcpProcessor(), MessageParser<Notification> {

    interface NotificationListener {
        fun onNotification(notification: Notification)
    }

    var listener: NotificationListener? = null

    /**
     * The label is the listener's simple class name. It is UNKNOWN when data is null or no
     * listener is set, and in the second case the decoded notification is still returned.
     */
    override fun parse(data: ByteArray?): Pair<String, Notification?> {
        if (data == null) {
            return Pair("UNKNOWN", null)
        }
        val notification = CoreServer.wire.parseFrom(
            data,
            0, data.size, Notification::class.java
        )
        val l = listener
        if (l == null) {
            return Pair("UNKNOWN", notification)
        } else {
            return Pair(
                l.javaClass.simpleName,
                notification
            )
        }
    }

    override fun onProcess(bytes: ByteArray, len: Int) {
        val notification = CoreServer.wire.parseFrom(
            bytes, 0, len,
            Notification::class.java
        )
        // A null parse result is dropped without logging.
        notification?.let { processLowPriority(notification) }
    }

    override fun getCommandId(): Int = Command.CMD_NOTIFICATION.value

    fun processLowPriority(notification: Notification) {
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            CoreServerLogger.logVerbose(
                "NotificationProcessor: " +
                    "task_name: ${notification.task_name} " +
                    "NOTI_CODE: ${notification.noticode}"
            )
            // The listener is read inside the coroutine, so it is the one set when the coroutine
            // runs, not when the packet arrived.
            listener?.onNotification(notification)
        }
    }
}
