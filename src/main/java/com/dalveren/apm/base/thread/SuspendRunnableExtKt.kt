@file:JvmName("SuspendRunnableExtKt")

package com.dalveren.apm.base.thread

import com.dalveren.apm.base.api.module.ext.Repeatable
import app.dispatch2.SuspendTask as SuspendRunnable
import kotlinx.coroutines.delay

/**
 * 核心的处理方法，这里：
 * SuspendRunnable 分为 不能重复 和 可以重复 两种
 *
 * 而
 * 前者较为简单，直接 run()       就好了
 * 而后者，有以下流程，并且很复杂：
 *
 * 需要先判断是否定期立即执行
 * 需要判断是否定期执行到条件不执行为止
 */
suspend inline fun <T : SuspendRunnable> T.runOrRepeat() {
    // A non-Repeatable runs exactly once.
    if (this !is Repeatable) {
        run()
        return
    }

    // shouldRepeat is checked before the first run; false means a single run.
    if (!shouldRepeat()) {
        run()
        return
    }

    /*
     * 第一次就立即执行了
     * 否则就代码到时间点先执行
     */
    if (!runImmediately()) {
        delay(nextInterval())
    }
    run()

    // Each pass waits nextInterval and then re-checks shouldRepeat. With interval 1000 and no
    // immediate run, runs happen at about 1s, 2s, 3s and so on.
    while (true) {
        delay(nextInterval())
        if (shouldRepeat()) {
            run()
        } else {
            break
        }
    }
}
