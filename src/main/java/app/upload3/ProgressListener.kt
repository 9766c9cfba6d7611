/*
 * Callback that receives a progress value together with its total, both as Ints.
 */
package app.upload3

interface ProgressListener {
    fun onProgress(total: Int, progress: Int)
}
