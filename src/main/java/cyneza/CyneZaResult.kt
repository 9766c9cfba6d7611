package cyneza

/**
 * One screenshot check of a loading page: whether it looks blank (one colour dominates), the
 * main colour's share, how many colours were found, when the screenshot was taken, the
 * screenshot itself (Base64, empty when not kept) and whether the check failed.
 */
data class CyneZaResult(
    val isBlank: Boolean,
    val mainColorRatio: Double,
    val colorCount: Int,
    val screenshotTimeMs: Long,
    val bitmapBase64: String,
    val hasError: Boolean,
)
