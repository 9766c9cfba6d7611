/*
 * Lazily caches the screen's width, height and their product as area.
 */
package com.dalveren.luban.module.lcp.business.sequence

import com.dalveren.luban.common.utils.screen.ScreenUtils

val screenWidth by lazy { ScreenUtils().width }
val screenHeight by lazy { ScreenUtils().height }
val screenArea by lazy { screenWidth.times(screenHeight) }
