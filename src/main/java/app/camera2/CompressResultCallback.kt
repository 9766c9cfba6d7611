package app.camera2

/**
 * 压缩结果回调接口
 * 
 * 提供压缩成功时的文件路径回调和失败时的异常回调。
 *
 */
interface CompressResultCallback {
    /**
     * 压缩成功回调
     *
     * @param path 压缩后的文件路径
     */
    fun onPathReady(path: String)

    /**
     * 压缩失败回调
     *
     * @param t 压缩过程中的异常信息
     */
    fun onFailure(t: Throwable)
}
