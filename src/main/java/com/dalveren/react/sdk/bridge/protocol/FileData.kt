package com.dalveren.react.sdk.bridge.protocol

import com.google.gson.annotations.SerializedName

/**
 * A text file read for JS: its content (null when it can't be read) and its length.
 */
class FileData(@SerializedName("content") val content: String?, @SerializedName("size") val size: Int)
