package webview.filepicker

/**
 * FilePicker codes are 1 for cancelled, 2 for type mismatch, 3 for copy failed, and 4 for a launch
 * or result error.
 */
interface FileSelectionListener {
    /**
     * Callback triggered when files are selected.
     *
     * @param files The selected files
     */
    fun onFilesSelected(files: List<FileData2>)

    /**
     * Callback triggered when an error occurs during file selection.
     *
     * @param errorCode The error code
     * @param message The error message
     */
    fun onError(errorCode: Int, message: String)

}
