/*
 * Builds the failed-upload log text lazily; retCode shows as null unless the error is an
 * MMSUploadServerException.
 */
package com.dalveren.foody.driver.gallery

import com.dalveren.foody.driver.pictureuploader.MMSUploader

internal class UploadToMmsFailureMessage(val error: Throwable) : () -> String {
  override fun invoke(): String {
    return "uploadToMMS() >>> upload by mms failed. retCode: ${(error as? MMSUploader.MMSUploadServerException)?.retCode}"
  }
}
