/*
 * Replaces the callback of the ActivityThread's internal `mH` handler through reflection, so every
 * message it handles is recorded before being passed on to the callback it had before. Other code
 * can then ask whether an ActivityThread message has been seen, read the recorded message, and
 * clear it. If installing fails, a flag is set. Later installs are then skipped, and
 * `isActivityThreadMessage` matches by the `ActivityThread$H` class name instead.
 * `parseMessageInfo` fills the handler and callback names of an `ExecutedMessageInfo` from a
 * dispatch log string.
 */
package app.looper

import android.os.Handler
import android.os.Message
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.looper.data.ExecutedMessageInfo
import java.util.regex.Pattern
import reflect.ReflectUtils

object LooperMessageHook {

    /**
     * The callback `mH` had before the hook. `dispatchMessage` delegates to it. It is null when
     * `mH` had none.
     */
    private var originalCallback: Handler.Callback? = null

    /**
     * Set when any step of `installHook` throws and never reset, so a failed install is never
     * retried.
     */
    private var hookFailed = false

    /**
     * The last message that passed through the hook. It stays set until `clearLastMessage` is
     * called.
     */
    private var lastMessage: Message? = null

    val messagePattern: Pattern = Pattern.compile("(.*)\\((.*)\\) \\{(.*)\\} (.*): (\\d+)")

    /**
     * Finds the current ActivityThread, reads its `mH` handler and saves that handler's
     * `mCallback` before overwriting it with a lambda that calls `dispatchMessage`. Saving after
     * the overwrite would make `dispatchMessage` delegate to itself.
     */
    fun installHook() {
        runCatching {
            // install hook failed before, return early
            if (hookFailed) {
                LLog.debug(
                    "LOOPER_MessageUtils",
                    "hookActivityThreadHandlerCallback, hook failed before, skip!"
                )
                // `runCatching` is inline, so this return leaves `installHook` itself, not just
                // the lambda.
                return
            }
            val activityThread =
                ReflectUtils.findMethod(
                    Class.forName("android.app.ActivityThread"),
                    "currentActivityThread"
                )?.invoke(null)
            val mHField = ReflectUtils.getFieldValue(activityThread, "mH", null) as Handler?
            originalCallback = ReflectUtils.getFieldValue(mHField, "mCallback", null) as Handler.Callback?
            ReflectUtils.setFieldValue(
                Handler::class.java,
                "mCallback",
                mHField,
                Handler.Callback { msg ->
                    dispatchMessage(msg)
                })

            LLog.info("LOOPER_MessageUtils", "hook succeed!")
        }.exceptionOrNull()?.apply {
            LLog.info("LOOPER_MessageUtils", "err: $message")
            hookFailed = true
        }
    }

    /**
     * Records the message, then returns the original callback's result. It returns false when
     * there is no original callback or it throws, and false lets `Handler` go on to its own
     * `handleMessage`.
     */
    fun dispatchMessage(msg: Message): Boolean {
        return runCatching {
            lastMessage = msg
            originalCallback?.handleMessage(msg) ?: false
        }.getOrDefault(false)
    }

    /**
     * Acts only when both names are still empty. The scan keeps the last `(`, `)` and `}` in the
     * string. The handler name is the text between the last `(` and the last `)`, and the callback
     * name is all text after the last `}`, both trimmed. For example, ">>>>> Dispatching to
     * Handler (android.app.ActivityThread$H) {a1} null: 159" gives "android.app.ActivityThread$H"
     * and "null: 159".
     */
    fun parseMessageInfo(msg: String, executedMessageInfo: ExecutedMessageInfo) {
        runCatching {
            if (isUnnamed(executedMessageInfo)) {
                var leftBracketIndex = -1
                var rightBracketIndex = -1
                var rightBraceIndex = -1
                for (idx: Int in msg.indices) {
                    if (msg[idx] == '(') {
                        leftBracketIndex = idx
                    }
                    if (msg[idx] == ')') {
                        rightBracketIndex = idx
                    }

                    if (msg[idx] == '}') {
                        rightBraceIndex = idx
                    }
                }
                // If any of the three markers is missing, the info is left unchanged.
                if (leftBracketIndex < 0 || rightBracketIndex < 0 || rightBraceIndex < 0) {
                    LLog.info("LOOPER_MessageUtils", "illegal msg string, skip!")
                    return@runCatching
                }

                val handlerName = msg.slice(leftBracketIndex + 1 until rightBracketIndex)
                val callbackName = msg.slice(rightBraceIndex + 1 until msg.length)

                executedMessageInfo.handlerName = handlerName.trim()
                executedMessageInfo.callbackName = callbackName.trim()
            }
        }.exceptionOrNull()?.run {
            LLog.error("LOOPER_MessageUtils", "err: $message")
        }
    }

    /**
     * After a failed hook, a string matches if it contains the `ActivityThread$H` name, and a
     * `Message` matches if its target's class has that name. With the hook in place, the argument
     * is ignored and the result is only whether a message was recorded since the last clear.
     */
    fun isActivityThreadMessage(msg: Any?): Boolean {
        return if (hookFailed) {
            when (msg) {
                is String -> msg.contains("android.app.ActivityThread\$H")
                is Message -> msg.target.javaClass.name == "android.app.ActivityThread\$H"
                else -> false
            }
        } else {
            lastMessage != null
        }
    }

    /**
     * True only when both names are empty. This is the gate `parseMessageInfo` uses.
     */
    fun isUnnamed(executedMessageInfo: ExecutedMessageInfo): Boolean {
        return executedMessageInfo.callbackName.isEmpty() && executedMessageInfo.handlerName.isEmpty()
    }

    fun getLastMessage(): Message? {
        return lastMessage
    }

    fun clearLastMessage() {
        lastMessage = null
    }
}
