package app.vector

/**
 * 自定义比对结果
 */
data class VectorResult(
    val resultCode: Int,
    val blockedUntil: String? = null,
    val remains: Int? = null,
    val vectorId: String? = null
)
