package com.dalveren.foody.driver.im.view

import android.text.InputFilter
import android.text.Spanned
import app.logging2.LogManager

/**
 * Implementation InputFilter to limit the number of element in editable
 */
class ChatMsgInputFilter(
    private val maxLength: Int
) : InputFilter {

    companion object {
        private const val TAG = "ChatMsgInputFilter"
    }

    /**
     * Counts code points instead of chars, because some characters use multiple chars (emoji)
     */
    private fun countCodePoints(text: String): Int {
        var offset = 0
        var count = 0
        while (offset < text.length) {
            val codePoint = text.codePointAt(offset)
            offset += Character.charCount(codePoint)
            count++
        }
        return count
    }

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Returning null keeps the input unchanged.
        if (dest == null || source == null) return null
        /*  num1 - Count all element of incoming character
            num2 - Count all element of existing character
            num1and2 - Count all element of source and existing
            num3 - Count the maximum to replace character
        */
        try {
            val num1: Int =
                //Safe access with input
                if (start >= 0 && source.length >= end) {
                    countCodePoints(source.subSequence(start, end).toString())
                } else {
                    // Out-of-range indices fall back to a plain char count.
                    end - start
                }
            val num2: Int = countCodePoints(dest.toString())
            // Subtracts the replaced range, measured in chars, from the existing code point count.
            val num1and2 = num2 - (dend - dstart)
            // Example: maxLength 10 with 8 existing code points and nothing replaced gives num3 =
            // 2. A 5 code point paste is then truncated.
            val num3 = maxLength - num1and2
            return when {
                // Exceed maximum range. Return empty string
                num3 <= 0 -> {
                    ""
                }
                // Exceed the valid range. Move char by char.
                num3 < num1 -> {
                    var currentNum = 0
                    var offset = start
                    val content = source.toString()

                    // Advances whole code points from start, stopping at num3 or at the end
                    // of the source.
                    while (offset < end && offset < content.length && currentNum < num3) {
                        offset += Character.charCount(content.codePointAt(offset))
                        currentNum++
                    }
                    //Return the component between the start index and the current offset
                    source.subSequence(start, offset)
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { "Limit Length Failed ${e.message}" }
        }
        return null
    }
}
