package webview.filepicker

import l9.c_2

data class FileData2(
        @c_2("uri")
        val uri: String,
        @c_2("size")
        val size: Long
) {
    /**
     * The string form is labelled FileData, not FileData2.
     */
    override fun toString(): String = "FileData(uri=$uri, size=$size)"
}
