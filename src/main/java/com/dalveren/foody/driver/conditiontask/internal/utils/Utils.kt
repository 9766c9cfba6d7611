/*
 * Helpers for the condition task code. They provide a null-or-blank string guard, log wrappers
 * tagged CONDITION_TASK_SERVICE, and three launchers that start coroutines in GlobalScope on a
 * HandlerDispatchers dispatcher, so those jobs are not tied to a caller's lifecycle.
 */
package com.dalveren.foody.driver.conditiontask.internal.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.LogManager
import app.threading.HandlerDispatchers

/**
 * Passes the receiver itself to func, so func sees the null, empty or whitespace-only value;
 * otherwise nothing runs.
 */
inline fun String?.whenNullOrBlank(func: (String?) -> Unit) {
    if (isNullOrEmpty() || isNullOrBlank()) {
        func(this)
    }
}

fun printError(msg: String) {
    LogManager.logInfo("CONDITION_TASK_SERVICE") { msg }
}

fun logDebug(msg: String) {
    LogManager.logDebug("CONDITION_TASK_SERVICE") { msg }
}

fun launchOnIo(block: suspend CoroutineScope.() -> Unit) = GlobalScope.launch(
    HandlerDispatchers.apiDispatcher,
    block = block
)

fun launchOnMain(block: suspend CoroutineScope.() -> Unit) = GlobalScope.launch(
    HandlerDispatchers.ioDispatcher,
    block = block
)

fun launchOnDefault(block: suspend CoroutineScope.() -> Unit) = GlobalScope.launch(
    HandlerDispatchers.bgSingleDispatcher,
    block = block
)
