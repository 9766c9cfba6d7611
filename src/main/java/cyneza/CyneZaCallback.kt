package cyneza

/**
 * 检测结果
 */
data class CyneZaCallback(
    var isBlank: Boolean,
    //色块占比
    val mainColorRatio: Double,
    //检测颜色种类
    val swatchCount: Int,
    //检测耗时
    val detectTime: Long,
    //不同检测方法的差异化数据
    var detectData: String,
    var hasError: Boolean,
)
