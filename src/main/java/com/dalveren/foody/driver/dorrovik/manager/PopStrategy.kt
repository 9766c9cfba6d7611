/*
 * Decides whether a pop view may be shown now and whether the pop already on screen should be
 * hidden to make room. check runs three gates in order: the target's own showing flag, then
 * frequency limits read from stored show counts and times through PopSpHelper, then a priority
 * comparison against the current pop. Both pops' settings come from the injected provider, looked
 * up by each pop's layout name. The only state held is that provider, and every path ends in a
 * CheckResult pair.
 */
package com.dalveren.foody.driver.dorrovik.manager

import com.dalveren.android.dorrovik.config.DorveRex
import com.dalveren.android.dorrovik.config.PopPriority
import com.dalveren.foody.driver.dorrovik.helper.PopSpHelper
import app.logging2.logWarning as logw
import app.pop.DorveRexProvider
import popdialog.PopView
import app.error.ErrorHandler
import java.util.concurrent.TimeUnit

class PopStrategy(private val config: DorveRexProvider) {

    companion object {
        private const val TAG = "PopStrategy"
    }

    /**
     * 策略检查
     *
     * @param targetPop 目标弹窗
     * @param currentPop 正在展示的弹窗
     *
     * @return 检查结果
     */
    fun check(targetPop: PopView, currentPop: PopView?): CheckResult {
        // 是否可以展示
        if (!targetPop.isShowing()) {
            logw(TAG) { "[${ErrorHandler.connectionKey(targetPop)}][check] forbid by itself" }
            // A pop whose isShowing() returns false is rejected before any config lookup, and the
            // current pop is left alone.
            return CheckResult(showTarget = false, hideCurrent = false)
        }

        // 获取配置
        val targetDorveRex = config.getConfig(targetPop.layoutConfig.popName)

        // 判断展示频率限制
        if (!checkFrequencyLimit(targetPop, targetDorveRex)) {
            // A frequency failure returns early, so priority is never consulted and a blocked
            // target can never cause the current pop to be hidden.
            return CheckResult(showTarget = false, hideCurrent = false)
        }

        // 判断弹窗优先级
        return checkPriority(targetPop, currentPop, targetDorveRex)
    }

    /**
     * 频率检查
     */
    fun checkFrequencyLimit(
        targetPop: PopView,
        targetDorveRex: DorveRex
    ): Boolean {
        // With frequency limiting off, all four limits are skipped, the time range included.
        if (!targetDorveRex.isFrequencyLimit) {
            return true
        }

        // 今日最多展示次数
        val popName = targetDorveRex.popName
        val helper = PopSpHelper
        val countOfDay = helper.getShowCountToday(popName)
        // Because the test is >=, countOfDay is the highest number of shows allowed: with a limit
        // of 3 and 3 shows already today, the next one is refused.
        if (countOfDay >= targetDorveRex.countOfDay) {
            logw(TAG) { "[${ErrorHandler.connectionKey(targetPop)}][limit] by today show count:${countOfDay}" }
            return false
        }

        // 总共最多展示次数
        val totalCount = helper.getTotalShowCount(popName)
        if (totalCount >= targetDorveRex.totalCount) {
            logw(TAG) { "[${ErrorHandler.connectionKey(targetPop)}][limit] by total show count:${totalCount}" }
            return false
        }

        // 距离上次展示时间
        val lastShowTime = helper.getLastShowTime(popName)
        // Elapsed time is in milliseconds, while the configured interval is in seconds and is
        // converted below. With an interval of 60, a pop last shown exactly 60000 ms ago is still
        // blocked, because the comparison uses <=.
        val interval = System.currentTimeMillis() - lastShowTime
        if (interval <= TimeUnit.SECONDS.toMillis(targetDorveRex.interval)) {
            logw(TAG) { "[${ErrorHandler.connectionKey(targetPop)}][limit] by interval: " +
                    "${interval} < ${targetDorveRex.interval}" }
            return false
        }

        // 展示时间范围
        if (!checkTimeRange(targetDorveRex)) {
            logw(TAG) {
                "[${ErrorHandler.connectionKey(targetPop)}][limit] by time range: " +
                        "${targetDorveRex.beginDate} - ${targetDorveRex.endDate}"
            }
            return false
        }

        return true
    }

    /**
     * 优先级检查
     */
    fun checkPriority(
        targetPop: PopView, currentPop: PopView?,
        targetDorveRex: DorveRex
    ): CheckResult {
        // With no current pop there is nothing to compete with, so the target is shown and nothing
        // is hidden.
        if (currentPop == null) {
            return CheckResult(showTarget = true, hideCurrent = false)
        }

        val currentPopName = currentPop.layoutConfig.popName
        // The current pop's priority is fetched from the provider by its name, while the target's
        // comes from the config already passed in.
        val currentPriority = config.getConfig(currentPopName).priority

        val targetPriority = targetDorveRex.priority
        // A higher priority replaces the current pop, a lower one is dropped, and equal priorities
        // are resolved by level below.
        return when {
            // targetPriority > currentPriority，关闭当前弹窗，弹出新的弹窗
            targetPriority > currentPriority -> {
                logw(TAG) {
                    "[${ErrorHandler.connectionKey(targetPop)}][priority] large, hide ${ErrorHandler.connectionKey(currentPop)} and show"
                }
                CheckResult(showTarget = true, hideCurrent = true)
            }
            // targetPriority < currentPriority，不弹出新的弹窗
            targetPriority < currentPriority -> {
                logw(TAG) {
                    "[${ErrorHandler.connectionKey(targetPop)}][priority] smaller, ignore by ${ErrorHandler.connectionKey(currentPop)}"
                }
                CheckResult(showTarget = false, hideCurrent = false)
            }
            // 同级优先级处理
            else -> {
                when {
                    // high 级别，新的弹窗覆盖当前弹窗
                    targetPriority == PopPriority.HIGH -> {
                        logw(TAG) {
                            "[${ErrorHandler.connectionKey(targetPop)}][priority] same high, " +
                                    "cover the ${ErrorHandler.connectionKey(currentPop)}"
                        }
                        // At equal HIGH or MIDDLE level, the target is shown over the current pop,
                        // which stays open because hideCurrent is false.
                        CheckResult(showTarget = true, hideCurrent = false)
                    }
                    // middle 级别，新的弹窗覆盖当前弹窗
                    targetPriority == PopPriority.MIDDLE -> {
                        logw(TAG) {
                            "[${ErrorHandler.connectionKey(targetPop)}][priority] same middle, " +
                                    "cover the ${ErrorHandler.connectionKey(currentPop)}"
                        }
                        CheckResult(showTarget = true, hideCurrent = false)
                    }
                    // low 级别，关闭当前弹窗，弹出新的弹窗
                    else -> {
                        logw(TAG) {
                            "[${ErrorHandler.connectionKey(targetPop)}][priority] same low, hide ${ErrorHandler.connectionKey(currentPop)} " +
                                    "and show"
                        }
                        // At any other equal level, the current pop is hidden before the target is
                        // shown.
                        CheckResult(showTarget = true, hideCurrent = true)
                    }
                }
            }
        }
    }

    /**
     * 检查展示时间范围
     */
    fun checkTimeRange(dorveRex: DorveRex): Boolean {
        // The window applies only when both dates are non-empty; if either is empty, there is no
        // time restriction.
        return if (dorveRex.beginDate.isEmpty() || dorveRex.endDate.isEmpty()) {
            true
        } else {
            val beginMillsTime = dorveRex.beginMillsTime
            val endMillsTime = dorveRex.endMillsTime
            val now = System.currentTimeMillis()
            // Both ends are inclusive, so a pop is still allowed at exactly endMillsTime.
            beginMillsTime <= now && now <= endMillsTime
        }
    }

    /**
     * 检查结果
     *
     * @property showTarget 是否显示目标弹窗
     * @property hideCurrent 是否隐藏当前弹窗
     */
    class CheckResult(val showTarget: Boolean, val hideCurrent: Boolean)
}
