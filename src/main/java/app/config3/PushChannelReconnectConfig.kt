package app.config3

import com.google.gson.annotations.SerializedName

// push 会话断网重连间隔
data class PushChannelReconnectConfig(
    // 用于断网自动重连的间隔时间序列
    @SerializedName("push_channel_reconnect_intervals")
    val intervals: List<Long> = listOf(
        16000,
        32000,
        64000,
        128000,
        256000,
    ),
)
