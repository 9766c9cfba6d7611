/*
 * Counts reconnect attempts from the state stream and raises a retry event from the second attempt
 * on.
 */
package app.push.state

import com.dalveren.foody.driver.push.state.WssChannelEvent
import java.util.concurrent.atomic.AtomicInteger

internal class RetryEventNotifier(
        private val notifier: (event: WssChannelEvent) -> Unit
) : StateListener {

    // state：1=断连，2=正在连接，3=已连接
    private val lastState = AtomicInteger(1)

    /**
     * Example: 1→2 makes it 1, then 2→1 and 1→2 make it 2 and notify; any 3 resets it to 0.
     */
    private val retryCount = AtomicInteger(0)

    override fun onStateChanged(newState: Int) {
        val lastState = lastState.getAndSet(newState)

        // 连接成功后重置重连次数
        if (newState == 3) {
            retryCount.set(0)
        }

        // 从断连进入正在连接算一次重连，第二次起通知重连
        if (newState == 2
                && lastState == 1) {
            if (retryCount.incrementAndGet() >= 2) {
                notifier(WssChannelEvent.CONNECT_RETRY)
            }
        }
    }
}
