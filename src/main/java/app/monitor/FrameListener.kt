package app.monitor

/**
 * 精确帧监听器，通过 Choreographer / VSync 时间戳接收逐帧渲染数据。
 */
interface FrameListener {

    /**
     * 每渲染一帧调用。
     *
     * @param frameNs 两帧间隔的纳秒数
     * @param dropCount 本帧丢弃的帧数
     * @param startTime 帧开始时间戳（纳秒）
     * @param endTime 帧结束时间戳（纳秒）
     * @param isScroll 当前是否处于用户滑动中
     */
    fun onFrame(
            frameNs: Long,
            dropCount: Int,
            startTime: Long,
            endTime: Long,
            isScroll: Boolean
    )

    /**
     * @return true - 在用户滑动过程中是否应该获取仪表盘数据
     */
    val isCollecting: Boolean
}
