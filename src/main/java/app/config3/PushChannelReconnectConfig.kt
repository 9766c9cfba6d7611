package app.config3

import l9.c_2

// push 会话断网重连间隔
data class PushChannelReconnectConfig(
    // 用于断网自动重连的间隔时间序列
    @c_2("push_channel_reconnect_intervals")
    val intervals: List<Long> = listOf(
        16000,
        32000,
        64000,
        128000,
        256000,
    ),
)
