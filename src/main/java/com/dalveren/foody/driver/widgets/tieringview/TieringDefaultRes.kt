/*
 * Maps a tier index and an active or inactive state to a drawable resource id, using two parallel
 * five-entry arrays kept in level order.
 */
package com.dalveren.foody.driver.widgets.tieringview

import androidx.annotation.IntRange
import com.dalveren.foody.driver.id.R

/**
 * 分级中的主体图标
 * 每一级图片分为两个状态: 激活 / 未激活
 * 激活: 当前等级及低于当前等级的等级
 * 未激活: 高于当前等级的等级
 */
object TieringDefaultRes {
    val instance get() = this

    enum class STATE {
        Inactive, Active
    }

    /**
     * Index i holds level i; inactiveResIds must keep the same order and length so that both
     * states line up.
     */
    private val activeResIds = intArrayOf(
        R.drawable.frsp_level_0_active,
        R.drawable.frsp_level_1_active,
        R.drawable.frsp_level_2_active,
        R.drawable.frsp_level_3_active,
        R.drawable.frsp_level_4_active
    )
    private val inactiveResIds = intArrayOf(
        R.drawable.frsp_level_0_inactive,
        R.drawable.frsp_level_1_inactive,
        R.drawable.frsp_level_2_inactive,
        R.drawable.frsp_level_3_inactive,
        R.drawable.frsp_level_4_inactive
    )

    /**
     * Out-of-range indexes are clamped rather than rejected: Active with index 7 gives the level 4
     * active drawable, and a negative index, though outside the annotated range, gives the level 0
     * drawable.
     */
    fun getResId(state: STATE, @IntRange(from = 0, to = Int.MAX_VALUE.toLong()) index: Int): Int {
        return when (state) {
            STATE.Active -> {
                when (index) {
                    in activeResIds.indices -> {
                        activeResIds[index]
                    }
                    in Int.MIN_VALUE until 0 -> {
                        activeResIds.first()
                    }
                    else -> {
                        activeResIds.last()
                    }
                }
            }
            STATE.Inactive -> {
                when (index) {
                    in inactiveResIds.indices -> {
                        inactiveResIds[index]
                    }
                    in Int.MIN_VALUE until 0 -> {
                        inactiveResIds.first()
                    }
                    else -> {
                        inactiveResIds.last()
                    }
                }
            }
        }
    }

}
