/*
 * Keeps the latest value in an AtomicReference and reports transitions; updateState returns an old
 * and new pair only when the value changes by equals.
 */
package state

import java.util.concurrent.atomic.AtomicReference

/**
 * 状态管理器，保存当前状态，并在状态变化时返回新旧状态对
 */
class StateHolder<T : Any> {

    private val state = AtomicReference<T>()

    /**
     * 更新状态并返回新旧状态对。
     * @param newState 新状态
     * @return 旧状态与新状态组成的对；首次设置状态或状态未更改时返回 null
     */
    fun updateState(newState: T): Pair<T, T>? {
        // getAndSet swaps atomically, so two concurrent callers never both receive the same
        // previous value.
        val oldState = state.getAndSet(newState)

        // For example, setting A, then A, then B returns null, null, then (A, B).
        return when {
            oldState == null -> {
                null
            }

            oldState != newState -> {
                Pair(oldState, newState)
            }

            else -> null // 状态未更改
        }
    }
}
