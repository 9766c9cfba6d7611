/*
 * Supplies the current screen height, from a new ScreenUtils, on every invocation.
 */
package com.dalveren.luban.module.lcp.business

import com.dalveren.luban.common.utils.screen.ScreenUtils

internal object LcpCalculatorSh2 : () -> Int {
    override fun invoke(): Int =
        ScreenUtils()
            .getScreenHeight()
}
