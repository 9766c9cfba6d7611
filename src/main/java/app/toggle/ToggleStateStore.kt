/*
 * Remembers a ToggleState for each integer position in a SparseArray; getState returns null for
 * positions never set, and setState replaces any earlier state at that position.
 */
package app.toggle

import android.util.SparseArray
import com.dalveren.android.widgets.toggleabletextview.state.ToggleState

/**
 * 状态存储，按位置保存和查询 ToggleState
 */
class ToggleStateStore {
    // 使用 SparseArray 存储状态
    private val states = SparseArray<ToggleState>()
    
    /**
     * 获取指定位置的状态
     */
    fun getState(position: Int): ToggleState? = states[position]
    
    /**
     * 保存指定位置的状态
     */
    fun setState(position: Int, state: ToggleState) {
        states.put(position, state)
    }
}
