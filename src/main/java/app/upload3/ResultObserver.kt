/*
 * Receives each UploadRecord, and onLastResult has an empty default, so implementers may skip it.
 */
package app.upload3

interface ResultObserver {
    fun onResult(result: UploadRecord)

    fun onLastResult(lastResult: UploadRecord) {}
}
