package com.dalveren.android.uploads3

/** Why an upload through UploadS3Service failed (too large, no body, an HTTP error). */
class UploadS3Exception(message: String) : Exception(message)
