/*
 * Callback that receives the parsed size limit, or null, when the configuration dialog is
 * dismissed.
 */
package app.facerecognition

interface ConfigDismissListener {
    fun onDismiss(maxSize: Long?)
}
