package com.dalveren.apm.base.extension

/** The thread's name and its current stack, one frame a line. */
fun Thread.formatStack(): String =
    "Thread: $name\n" + stackTrace.joinToString("\n") { "\tat $it" }
