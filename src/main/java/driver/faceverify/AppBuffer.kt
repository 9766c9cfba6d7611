package driver.faceverify

import l9.c_2

/**
 * Every field defaults to null, so any subset may be sent.
 */
data class AppBuffer(
    @c_2("os_version")
    val osVersion: String? = null,
    @c_2("sdk_version")
    val sdkVersion: String? = null,
    @c_2("face_embed")
    val faceEmbedVersion: String? = null
)
