package app.logging4

import app.logging2.LogManager
import com.dalveren.foody.driver.global.init.tasks.logger.dyeing.impl.DeviceIdDyedChecker
import com.dalveren.foody.driver.global.init.tasks.logger.dyeing.impl.UserIdDyedChecker

/**
 * 染色日志工具：自动检测染色状态并记录日志
 * Dye logger utility: automatically checks dye status and logs messages
 */
object DyeLogger {

    /**
     * 已注册的染色检测器列表
     * List of registered dye checkers
     */
    private val checkers: List<DyeChecker> = listOf(
        UserIdDyedChecker(),
        DeviceIdDyedChecker()
        // 可以在这里添加更多检测器 | Add more checkers here if needed
    )

    /**
     * 如果染色规则命中，则记录警告日志
     * Logs warning message if any dye rule is hit
     * @param tag 日志标签 | Log tag
     * @param message 日志消息 | Log message
     */
    @JvmStatic
    fun logIfDyed(tag: String, message: () -> String) {
        // The message lambda is passed on only when a dye rule matches; otherwise it is never
        // invoked here.
        if (isAnyDyed()) {
            LogManager.logWarning(tag, message)
        }
    }

    @JvmStatic
    fun isAnyDyed(): Boolean {
        // Stops at the first checker that returns true, so list order decides which checkers run.
        return checkers.any { it.isDyed() }
    }
}
