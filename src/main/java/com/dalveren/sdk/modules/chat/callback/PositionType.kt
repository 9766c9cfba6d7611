/*
 * Sealed set of five position kinds. InsideOverlap, InsideNewLine, Outside and Hidden each have a
 * private constructor and one instance in a @JvmField companion field, so Java reads it as a
 * static field and values compare by reference.
 */
package com.dalveren.sdk.modules.chat.callback

sealed class PositionType private constructor() {
    class InsideOverlap private constructor() : PositionType() {
        companion object {
            @JvmField
            val instance = InsideOverlap()
        }
    }

    class Inside protected constructor() : PositionType()

    class InsideNewLine private constructor() : PositionType() {
        companion object {
            @JvmField
            val instance = InsideNewLine()
        }
    }

    class Outside private constructor() : PositionType() {
        companion object {
            @JvmField
            val instance = Outside()
        }
    }

    class Hidden private constructor() : PositionType() {
        companion object {
            @JvmField
            val instance = Hidden()
        }
    }
}
