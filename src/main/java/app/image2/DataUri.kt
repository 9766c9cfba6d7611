package app.image2

/**
 * 检查字符串是否为图片数据URI格式
 */
fun String.isImageData(): Boolean = startsWith("data:image")

/**
 * 提取数据URI中逗号后面的实际数据部分
 */
fun String.extractData(): String = substring(this.indexOf(",") + 1)
