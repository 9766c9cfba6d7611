/*
 * Handles RN log messages and drains a synchronized queue of them as one comma-joined string;
 * handleRnMessage acts only on string messages of type RNLC.
 */
package pageloading

import com.google.gson.Gson
import com.dalveren.luban.base.logger.LLog
import java.util.Collections
import java.util.LinkedList
import screen.detect.RnLifeCycleLog

object RnErrorMsgCollector {

    private val rnMessages = Collections.synchronizedList(LinkedList<String>())

    fun handleRnMessage(type: String?, msg: Any?) {
        if ("RNLC" == type) {
            if (msg != null && msg is String) {
                // handling a parsed RN lifecycle message always ends in a NullPointerException
                Gson().fromJson(msg, RnLifeCycleLog::class.java).event
                throw NullPointerException()
            }
        }
    }

    fun drainRnMessages(): String {
        val stringBuilder = StringBuilder()
        if (rnMessages.size != 0) {
            // Copies the queue and then clears it, so each drain returns the queued messages and
            // leaves the queue empty.
            val fetchedRnMessages = LinkedList(rnMessages)
            rnMessages.clear()
            // Commas go only between items: ["a","b"] gives "a,b", and an empty queue returns "".
            for (i in fetchedRnMessages.indices) {
                stringBuilder.append(fetchedRnMessages.get(i))
                if (i != fetchedRnMessages.size - 1) {
                    stringBuilder.append(",")
                }
            }
            LLog.info("PAGE_LOADING_RnMsgCollector", "rn_err_msg: $stringBuilder")
            return stringBuilder.toString()
        }
        LLog.info("PAGE_LOADING_RnMsgCollector", "current rn_err_msg queue is empty")
        return ""
    }
}
