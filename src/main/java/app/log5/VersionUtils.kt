/*
 * Flattens dotted version strings into compact digit strings.
 */
package app.log5

/**
 * 版本号格式化工具
 */
object VersionUtils {

    /**
     * 将 x.y.z 形式的版本号转成数字串：第一段原样保留，其余各段左侧补 0 至 partLength 位；
     * 不是三段时返回去掉后缀后的版本号
     * 如 6.10.3 -> 61003
     *
     * @param version 版本号
     * @param partLength 每段补齐的长度，默认2
     */
    @JvmOverloads
    @JvmStatic
    fun formatVersion(version: String, partLength: Int = 2): String {
        // 去掉 "-" 及其后的后缀，如 6.10.0-debug
        val v = if (version.contains("-")) version.substring(0, version.indexOf("-")) else version
        // split keeps empty parts, so 6..3 still has three parts and yields 6, 00 and 03, which
        // gives 60003.
        val splits = v.split(".")
        if (splits.size != 3) return v
        return StringBuilder().apply {
            val size = splits.size
            for (i in 0 until size) {
                val part = splits[i]
                if (i == 0) {
                    append(part)
                } else {
                    // A part longer than partLength is kept whole, so 6.100.3 gives 610003.
                    append(padWithZeros(part, partLength))
                }
            }
        }.toString()
    }

    @JvmStatic
    fun padWithZeros(origin: String, targetLen: Int): String {
        // Zeros go in front until targetLen is reached; an input of that length or longer comes
        // back unchanged.
        val out = StringBuilder(origin)
        while (out.length < targetLen) {
            out.insert(0, "0")
        }
        return out.toString()
    }
}
