/*
 * Runs a SuspendTask once, or again and again when it is also a RepeatPolicy, and passes every
 * Throwable to NonFatalExceptionHandler instead of letting it escape.
 */
package com.dalveren.luban.threads

import app.dispatch2.RepeatPolicy
import app.dispatch2.SuspendTask
import kotlinx.coroutines.delay

suspend fun <T: SuspendTask> T.runOrRepeat() {
    try {
        if (this !is RepeatPolicy) {
            try{
                run()
            }catch (t: Throwable){
                NonFatalExceptionHandler.handle(t)
            }
            return
        }
        // A policy that says no repeat on entry runs once, with no delay.
        if (!shouldRepeat()){
            try{
                run()
            }catch (t: Throwable){
                NonFatalExceptionHandler.handle(t)
            }
        } else {
            if (!runImmediately()) {
                delay(nextInterval())
            }
            do {
                try {
                    run()
                } catch (t: Throwable){
                    NonFatalExceptionHandler.handle(t)
                }
                // Each run is followed by a full interval before shouldRepeat is checked, so the
                // last run still waits one interval.
                delay(nextInterval())
            } while (shouldRepeat())
        }
    } catch (t: Throwable) {
        // Catches errors from the policy calls and from delay, including the cancellation that
        // delay throws.
        NonFatalExceptionHandler.handle(t)
    }
}
