/*
 * Integer codes for a frame's render state, with -1 meaning unrendered.
 */
package com.dalveren.luban.module.lcp.data

/**
 * 画面是否被渲染过的原因
 */
enum class RenderReason(val value: Int) {
    UNRENDERED(-1),
    ALREADY_RENDERED(0),
    FIRST_RENDERED(1),
    NON_FIRST_RENDERED(2);
}
