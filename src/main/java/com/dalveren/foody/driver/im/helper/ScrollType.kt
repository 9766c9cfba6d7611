/*
 * Scroll targets for a list: top, middle or bottom.
 */
package com.dalveren.foody.driver.im.helper

enum class ScrollType {
    /** 滚动到开头*/
    SCROLL_TO_TOP,

    /** 滚动到中间 */
    SCROLL_TO_MIDDLE,

    /** 滚动到底部 */
    SCROLL_TO_BOTTOM
}
