package timer

/**
 * A timer reports each tick with its running total and signals when it is done.
 */
interface TimerCallback {
    /**
     * 每个tick回调
     * @param curTick Long 当前tick
     * @param sumTick Long 总tick
     */
    fun onTick(curTick: Long, sumTick: Long)

    /**
     * 计时完成
     */
    fun onFinish()
}
