package com.dalveren.android.uploads3

/** Why an upload to the file service failed (too large, no body, an error status or no answer). */
class UploadS3Exception(message: String) : Exception(message)
