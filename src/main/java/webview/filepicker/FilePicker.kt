package webview.filepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.annotation.UiThread
import androidx.core.content.MimeTypeFilter
import app.webview4.TaskExecutor2
import livechat.webview.getPath
import java.io.File
import java.io.FileOutputStream

/**
 * Holds the state of one session. Each openFilePicker call replaces the types and the callback of
 * any earlier call, and copied files land in cacheDir.
 */
class FilePicker(private val cacheDir: File) {

    // Activity result callback
    private var callback: FileSelectionListener? = null

    // Stored file types after processing
    private var acceptedMimeTypes: Array<String> = emptyArray()
    private var extensions: Array<String> = emptyArray()

    // Accepted MIME types
    private var mimeTypes: Array<String> = emptyArray()

    private fun getDisplayName(context: Context, uri: Uri): String? {
        return try {
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // Returns null when the provider has no row or the query throws, so callers
                    // fall back to the last path segment.
                    cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Processes the provided file types and updates internal state.
     *
     * @param acceptedTypes List of file types (MIME types or extensions)
     */
    private fun updateAcceptTypes(acceptedTypes: List<String>) {
        // Handle empty list - accept all
        if (acceptedTypes.isEmpty()) {
            // An empty list accepts everything. Extensions are cleared, so only the MIME wildcard
            // matches.
            acceptedMimeTypes = arrayOf("*/*")
            mimeTypes = arrayOf("*/*")
            extensions = emptyArray()
            return
        }

        // Use HashSets to avoid duplicates
        val matchedMimeTypeSet = HashSet<String>()
        val allMimeTypeSet = HashSet<String>()
        val matchedExtensionSet = HashSet<String>()

        // Check for "*/*" (accept all)
        for (type in acceptedTypes) {
            // A wildcard or empty entry anywhere overrides every other entry, including entries
            // already processed.
            if (type == "*/*" || type.isEmpty()) {
                acceptedMimeTypes = arrayOf("*/*")
                mimeTypes = arrayOf("*/*")
                extensions = emptyArray()
                return
            }

            // If it's a MIME type (contains '/')
            if (type.contains('/')) {
                // A MIME type also adds its mapped extension, e.g. image/png adds png, so checks
                // on the file name accept it too.
                matchedMimeTypeSet.add(type)

                // Try to get corresponding extension
                val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
                if (extension != null) {
                    matchedExtensionSet.add(extension)
                }
            }
            // If it's an extension (no '/', e.g., "png" or ".png")
            else {
                // Remove leading dot if present
                val ext = type.trimStart('.')
                // trimStart removes every leading dot, so ".png" and "..png" both become "png".
                matchedExtensionSet.add(ext)

                // Try to get corresponding MIME type
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
                if (mimeType != null) {
                    matchedMimeTypeSet.add(mimeType)
                } else {
                    val type = extraMimeTypes[ext] ?: "*/*"
                    allMimeTypeSet.add(type)
                }
            }
        }

        // acceptedMimeTypes feeds the intent. mimeTypes and extensions validate the files that
        // were picked.
        allMimeTypeSet.addAll(matchedMimeTypeSet)

        // Store processed types
        acceptedMimeTypes = allMimeTypeSet.toTypedArray()
        mimeTypes = matchedMimeTypeSet.toTypedArray()
        extensions = matchedExtensionSet.toTypedArray()
    }

    /**
     * Processes picked URIs, validates file types, and copies to cache if needed.
     *
     * @param context Context
     * @param uriList List of selected URIs
     * @param callback Listener for success/error callbacks
     */
    private fun processUris(
        context: Context,
        uriList: List<Uri>,
        callback: FileSelectionListener
    ) {
        val fileData = arrayListOf<FileData2>()

        for (uri in uriList) {
            // Computed once per URI from the provider's reported type. A null type never matches.
            val mimeTypeMatches: Boolean = MimeTypeFilter.matches(context.contentResolver.getType(uri), mimeTypes) != null
            val file = try {
                val path = uri.getPath(context)
                // A null path becomes File(""), which fails isFile, so the URI falls through to
                // copying.
                val file = File(path ?: "")
                try {
                    if (!(file.isFile && file.canRead())) {
                        null
                    } else {
                        file
                    }
                } catch (e: Exception) {
                    null
                }
            } catch (e: Exception) {
                null
            }
            if (file != null) {
                // Readable local files are referenced in place, and a non-matching one is skipped
                // silently.
                if (mimeTypeMatches || extensions.contains(file.extension)) {
                    fileData.add(FileData2(Uri.fromFile(file).toString(), file.length()))
                }
                continue
            }

            try {
                // Name fallback order is the provider display name, then the last path segment,
                // then the current time in milliseconds.
                val displayName = getDisplayName(context, uri) ?: uri.lastPathSegment ?: System.currentTimeMillis().toString()
                // Empty when the name has no dot, which then matches only by MIME type.
                val ext = displayName.substringAfterLast('.', "")
                if (!(mimeTypeMatches || extensions.contains(ext))) {
                    continue
                }
                // Replaces characters that are illegal in file names, e.g. a/b:c.pdf becomes
                // a-b-c.pdf, so the copy stays directly in cacheDir.
                val safeName = displayName.replace(Regex("[\\\\/:*?\"<>|]"), "-")

                val `is` = context.contentResolver.openInputStream(uri)
                if (`is` == null) {
                    // An unopenable stream ends the whole batch, dropping the files already
                    // collected.
                    callback.onError(3, "Could not open file: $uri")
                    return
                }

                // A second file with the same display name overwrites the earlier copy.
                val localFile = File(cacheDir, safeName)
                val outputStream = try {
                    FileOutputStream(localFile)
                } catch (e: Exception) {
                    `is`.close()
                    throw e
                }
                try {
                    `is`.copyTo(outputStream)

                    fileData.add(FileData2(Uri.fromFile(localFile).toString(), localFile.length()))
                } catch (e: Exception) {
                    callback.onError(3, "Failed to copy file: $uri: ${e.message ?: ""}")
                    return
                } finally {
                    `is`.close()
                    outputStream.close()
                }
            } catch (e: Exception) {
                // Failures outside the copy block report code 3 and end the whole batch.
                callback.onError(3, "Failed to copy file: $uri: ${e.message ?: ""}")
                return
            }
        }

        // Code 2 is reported whenever nothing was collected, including when every URI was skipped.
        if (fileData.isEmpty()) {
            callback.onError(2, "Invalid file type selected")
        } else {
            callback.onFilesSelected(fileData)
        }
    }

    /**
     * Handles activity results (file picker callback).
     */
    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        activity ?: return
        // Results carrying other request codes are ignored.
        if (requestCode != RESULT_CODE) return

        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                val uriList = arrayListOf<Uri>()

                // Single file selection
                val uri = data.data
                // A single data URI takes precedence. clipData is read only when it is absent.
                if (uri != null) {
                    uriList.add(uri)
                }
                // Multiple file selection
                else {
                    val clipData = data.clipData
                    if (clipData != null) {
                        for (i in 0 until clipData.itemCount) {
                            val item = clipData.getItemAt(i)
                            val itemUri = item.uri
                            if (itemUri != null) {
                                uriList.add(itemUri)
                            }
                        }
                    }
                }

                // An OK result with no usable URI is reported as a cancellation.
                if (uriList.isEmpty()) {
                    callback?.onError(1, "Cancelled by user")
                    return
                }

                // Process the selected files on the task executor
                callback?.let { cb ->
                    TaskExecutor2.execute(object : Runnable {
                        // Copying can be slow, so it runs through TaskExecutor2, and listener
                        // callbacks come from that executor.
                        override fun run() {
                            processUris(activity.applicationContext, uriList, cb)
                        }
                    })
                }
            } catch (e: Exception) {
                callback?.onError(4, "Error while getting result: ${e.message ?: ""}")
            }
        } else {
            callback?.onError(1, "Cancelled by user")
        }
    }

    /**
     * Opens the file picker.
     *
     * @param activity Current activity
     * @param acceptedTypes List of accepted types (MIME or extensions)
     * @param allowMultiple Whether multiple file selection is allowed
     * @param listener Listener for file selection or error callback
     */
    @UiThread
    fun openFilePicker(
        activity: Activity,
        acceptedTypes: List<String>,
        allowMultiple: Boolean,
        listener: FileSelectionListener
    ) {
        // Update internal state
        updateAcceptTypes(acceptedTypes)

        // Create load intent
        val loadIntent = Intent(Intent.ACTION_GET_CONTENT)

        // acceptedMimeTypes is never empty here, because every non-empty input adds at least one
        // type. Several types go through EXTRA_MIME_TYPES with a wildcard base type.
        if (acceptedMimeTypes.size > 1) {
            loadIntent.type = "*/*"
            loadIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptedMimeTypes)
        } else if (acceptedMimeTypes.size > 1) {
            loadIntent.type = "*/*"
        } else {
            loadIntent.type = acceptedMimeTypes[0]
        }

        if (allowMultiple) {
            // The extra is added only when requested, so by default the picker returns a single
            // file.
            loadIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }

        // Store callback
        callback = listener

        // Start picker
        try {
            // The picker is always shown through a chooser with an empty title.
            val chooserIntent = Intent.createChooser(loadIntent, "")
            activity.startActivityForResult(chooserIntent, RESULT_CODE)
        } catch (e: Exception) {
            listener.onError(4, "Failed to start file picker")
        }
    }

    companion object {
        /**
         * The request code that onActivityResult matches.
         */
        private const val RESULT_CODE = 139

        /**
         * Extensions the platform map lacks. Their values only widen the intent filter.
         */
        private val extraMimeTypes = mapOf<String, String>(
            "xlsm" to "*/*",
        )
    }
}
