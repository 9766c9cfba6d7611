/*
 * Turns content and file Uris, such as those returned by pickers, into filesystem path strings.
 * getPath sorts a Uri by whether it is a document Uri and by its provider authority, using the
 * three is...Document helpers. It then builds the path from the document id or reads it back
 * through queryDataColumn and queryDisplayName. Branches that find nothing return null.
 */
package livechat.webview

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

/**
 * Reads the _data column of the first matching row; a null uri, an empty result, a missing column
 * or any query exception all give null, and use closes the cursor.
 */
fun queryDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
    if (uri == null) {
        return null
    }
    return try {
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), selection, selectionArgs, null)?.use {
            if (it.moveToFirst()) {
                val column = MediaStore.MediaColumns.DATA
                val index = it.getColumnIndexOrThrow(column)
                it.getString(index)
            } else {
                null
            }
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * Same lookup as queryDataColumn but for the display name, used when the downloads query finds no
 * path.
 */
fun queryDisplayName(context: Context, uri: Uri): String? {
    return try {
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) {
                val column = MediaStore.MediaColumns.DISPLAY_NAME
                val index = it.getColumnIndexOrThrow(column)
                it.getString(index)
            } else {
                null
            }
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * Get a file path from a Uri. This will get the the path for Storage Access
 * Framework Documents, as well as the _data field for the MediaStore and
 * other file-based ContentProviders.
 */
fun Uri.getPath(context: Context): String? {
    if (DocumentsContract.isDocumentUri(context, this)) {
        when {
            isExternalStorageDocument(this) -> {
                val docId = DocumentsContract.getDocumentId(this)
                // The document id has the form volume:relative path, e.g. "primary:DCIM/a.jpg"
                // splits into type "primary" and "DCIM/a.jpg".
                val split = docId.split(":").toTypedArray()
                val type = split[0]

                // primary maps to the external storage directory, giving e.g. <external
                // dir>/DCIM/a.jpg; any other volume id such as 1A2B-3C4D gives /storage/1A2B-3C4D/
                // followed by the relative path.
                return  if ("primary".equals(type, ignoreCase = true)) {
                    Environment.getExternalStorageDirectory().path + "/" + split[1]
                } else {
                    "/storage/" + type + "/" + split[1]
                }// ExternalStorageProvider

            }
            isDownloadsDocument(this) -> {
                val id = DocumentsContract.getDocumentId(this)
                val contentUri = id.toLongOrNull()?.let { ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), it) }
                val path = queryDataColumn(context,contentUri, null, null)
                // With no _data path, the file is taken to sit in the public Download folder under
                // its display name.
                return if (path == null) {
                    val displayName = queryDisplayName(context,this)
                    if (displayName == null) {
                        null
                    } else {
                        val download = Environment.getExternalStorageDirectory().toString() + "/Download/" + displayName
                        download
                    }
                } else {
                    path
                }
            }
            isMediaDocument(this) -> {
                val docId = DocumentsContract.getDocumentId(this)
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                var contentUri: Uri? = null
                // Only the image, video and audio types pick a collection; any other type keeps
                // contentUri null and the lookup returns null.
                when (type) {
                    "image" -> {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }
                    "video" -> {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    }
                    "audio" -> {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                }
                // Looks up the row whose _id is the part after the colon, e.g. "image:42" queries
                // id 42.
                val selection = "_id=?"
                val selectionArgs = arrayOf(split[1])
                return queryDataColumn(context,contentUri, selection, selectionArgs)
            }
        }
    } else {
        // MediaStore (and general)
        return when {
            "content" == scheme -> queryDataColumn(context,this, null, null)
            "file" == scheme -> path
            else -> null
        }
    }

    // Reached only for document Uris whose authority matches none of the three providers.
    return null


}


/**
 * @param uri The Uri to check.
 * @return Whether the Uri authority is DownloadsProvider.
 */
fun isDownloadsDocument(uri: Uri): Boolean {
    return "com.android.providers.downloads.documents" == uri.authority
}

/**
 * @param uri The Uri to check.
 * @return Whether the Uri authority is ExternalStorageProvider.
 */
fun isExternalStorageDocument(uri: Uri): Boolean {
    return "com.android.externalstorage.documents" == uri.authority
}

/**
 * @param uri The Uri to check.
 * @return Whether the Uri authority is MediaProvider.
 */
fun isMediaDocument(uri: Uri): Boolean {
    return "com.android.providers.media.documents" == uri.authority
}
