package app.camera2

import androidx.annotation.WorkerThread

/**
 * 压缩监听器
 * 
 * 用于监听图片压缩操作的成功和失败回调。
 * 回调在工作线程中执行。
 *
 */
interface CompressListener {
    /**
     * 压缩成功回调
     */
    @WorkerThread
    fun onSuccess()

    /**
     * 压缩失败回调
     *
     * @param exception 压缩过程中的异常信息
     */
    @WorkerThread
    fun onError(exception: Exception)

}
