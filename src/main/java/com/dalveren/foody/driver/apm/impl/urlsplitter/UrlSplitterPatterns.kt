package com.dalveren.foody.driver.apm.impl.urlsplitter

import com.dalveren.android.foody.kit.common.LazyFactory
import java.util.regex.Pattern

internal object UrlSplitterPatterns {


    private val decPattern by LazyFactory { Pattern.compile("[0-9]+") }

    // 匹配 URL PATH 结尾的数字
    private val digitalPatternOfUrlPathEnd by LazyFactory {
        // Group 1 captures trailing digits. Group 2 captures digits followed by "?", including the
        // "?".
        Pattern.compile("/(\\d+$)|(\\d+\\?)")
    }

    // 匹配 URL PATH 内部数字
    private val digitalPatternInsideUrlPath by LazyFactory {
        Pattern.compile("/(\\d+)/")
    }

    // Pairs of (pattern capturing path params, pattern a captured param must contain)
    val patterns: List<Pair<Pattern, Pattern>> by LazyFactory {
        // The inside-path pattern is listed first, so it is tried before the end-of-path one.
        listOf(
            digitalPatternInsideUrlPath to decPattern,
            digitalPatternOfUrlPathEnd to decPattern
        )
    }
}
