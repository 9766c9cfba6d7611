/*
 * Turns raw connection state numbers into connect outcome events, reporting only how a connecting
 * attempt ended.
 */
package app.push.state

import com.dalveren.foody.driver.push.state.WssChannelEvent
import java.util.concurrent.atomic.AtomicInteger

internal class ConnectEventNotifier(
        private val notifier: (event: WssChannelEvent) -> Unit
) : StateListener {

    /**
     * Starts at Int.MIN_VALUE so the first reported state is never treated as leaving the
     * connecting state.
     */
    private val lastState = AtomicInteger(Int.MIN_VALUE)

    override fun onStateChanged(newState: Int) {
        // getAndSet swaps atomically, so concurrent callbacks each compare against a different
        // previous state.
        val lastState = lastState.getAndSet(newState)
        // state：1=断连，2=正在连接，3=已连接
        if (lastState == 2) {
            when (newState) {
                // 新state=1表示，最近一次状态=正在连接，新状态=断连，且已断连，则通知连接失败
                1 -> {
                    notifier(WssChannelEvent.CONNECT_FAILED)
                }
                // 新state=2表示，最近一次状态=正在连接，新状态=连接中，则不通知
                // 新state=3表示，最近一次状态=正在连接，新状态=已连接，则通知连接成功
                3 -> {
                    notifier(WssChannelEvent.CONNECT_SUCCESS)
                }
            }
        }
    }
}
