/*
 * Fixed log message for a failed MediaStore insert, naming the external images content URI it
 * targeted.
 */
package com.dalveren.foody.driver.gallery

import android.provider.MediaStore

object InsertUriFailureLog : () -> String {
    override fun invoke(): String {
        return "getInsertUri() >>> fail to fetch ContentProviderClient" +
                " while insert, maybe Unknown URL:${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}"
    }
}
