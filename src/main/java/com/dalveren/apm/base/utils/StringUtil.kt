package com.dalveren.apm.base.utils

/** Joins log parts into one line with no separator (callers pass their own spaces and breaks). */
object StringUtil {
    fun fastJoin(args: Array<out Any?>): String {
        val builder = StringBuilder()
        args.forEach { builder.append(it) }
        return builder.toString()
    }
}
