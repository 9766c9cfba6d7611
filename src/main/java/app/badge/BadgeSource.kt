/*
 * Read side shared by badges: observable BadgeInfo plus its current value.
 */
package app.badge

import androidx.lifecycle.LiveData

/**
 * 角标数据源
 * [BadgeItem]主要用于有相关Handler处理
 * [BadgeManager2]主要用于Merger处理
 */
interface BadgeSource {
    val liveData: LiveData<BadgeInfo>

    val data: BadgeInfo?
}
