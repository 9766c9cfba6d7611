/*
 * Tags where an audio source comes from; AudioUtils chooses its duration reader by this tag.
 */
package com.dalveren.android.audioplayer.impl.data

enum class FileType {
    FILE_TYPE_UNKNOWN,
    FILE_TYPE_ASSETS,
    FILE_TYPE_RES,
    FILE_TYPE_LOCAL_PATH
}
