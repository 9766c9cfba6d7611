package com.dalveren.apm.base.extension

/** The thread's current stack, one "at ..." frame a line, as logs and error reports print it. */
fun Thread.formatStack(): String = stackTrace.joinToString("\n") { "\tat $it" }
