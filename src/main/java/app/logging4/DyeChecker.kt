package app.logging4

/**
 * 染色检测接口
 * Interface for dye status checker
 */
fun interface DyeChecker {
    /**
     * 检查是否需要进行染色
     * @return 如果满足染色条件则返回 true
     */
    fun isDyed(): Boolean
}
