/*
 * Formats a frame as "at class.method", dropping file and line number.
 */
package com.dalveren.luban.faststack

internal object FastStackTestSystemStackFormatter : (StackTraceElement) -> CharSequence {

    override fun invoke(it: StackTraceElement): CharSequence {
        return "at ${it.className}.${it.methodName}"
    }
}
