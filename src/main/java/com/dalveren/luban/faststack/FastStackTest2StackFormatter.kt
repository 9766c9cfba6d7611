/*
 * Prefixes each string frame with "at ", as a stack trace line.
 */
package com.dalveren.luban.faststack

internal object FastStackTest2StackFormatter : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence {
        return "at $it"
    }
}
