/*
 * Supplies a getInsertUri failure message that embeds the external images content URI, read each
 * time the message is built.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

import android.provider.MediaStore

object GetInsertUriLog : () -> String {
    override fun invoke(): String = "getInsertUri() >>> fail to fetch ContentProviderClient while insert, maybe Unknown URL:${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}"
}
