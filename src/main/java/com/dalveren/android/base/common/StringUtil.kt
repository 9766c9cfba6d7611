/*
 * Checks whether a string is exactly "true" or "false", ignoring case, beside a lazily compiled
 * matching pattern.
 */
package com.dalveren.android.base.common

import com.dalveren.android.foody.kit.common.LazyFactory
import java.util.regex.Pattern

object StringUtil {

    var mPattern: Lazy<Pattern> = LazyFactory {
        Pattern.compile("^(true|false)$", Pattern.CASE_INSENSITIVE)
    }

    //方法 要求传参为true或false 支持忽略大小写
    fun isBooleanString(str: String?): Boolean {
        // Null input fails both comparisons.
        return str.equals("true", true) || str.equals("false", true)
    }
}
